package app.util;

/**
 * The scale of the screen against the layout's 96 dpi (1: no scaling); label fonts are divided by
 * it so they keep their size on the screen.
 */
public final class DisplayScale {

	private DisplayScale() {
	}

	public static float factor = 1f;
}
