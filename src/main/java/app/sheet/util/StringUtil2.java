package app.sheet.util;

/**
 * Static string helpers.
 */
public final class StringUtil2 {
	/** Screen scale that line widths and sizes in points are multiplied by (1 = 100 %). */
	public static float scale = 1f;

	private StringUtil2() {
	}
}
