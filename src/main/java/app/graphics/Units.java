package app.graphics;

/**
 * The scale lengths read from an equation's binary form are multiplied by to give layout lengths
 * (1: the file's lengths are points, as the layout's).
 */
public final class Units {

	private Units() {
	}

	public static float unitScale = 1f;
}
