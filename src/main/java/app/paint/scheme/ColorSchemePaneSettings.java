package app.paint.scheme;

/**
 * Whether the colour scheme pane shows large previews (kept for the session).
 */
public final class ColorSchemePaneSettings {

	private static boolean largePreview;

	private ColorSchemePaneSettings() {
	}

	public static boolean isLargePreview() {
		return largePreview;
	}

	public static void setLargePreview(boolean on) {
		largePreview = on;
	}
}
