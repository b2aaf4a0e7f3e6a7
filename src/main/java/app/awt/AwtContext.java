package app.awt;

/**
 * Static AWT helpers (screen, toolkit, fonts).
 */
public final class AwtContext {
	private AwtContext() {
	}

	/**
	 * True when painting follows the older (compatible) layout rules; set once from the
	 * application's options.
	 */
	public static boolean compatMode;

	/** How drawn objects paint at the moment (0 normal, other values print or preview modes). */
	private static int paintMode;

	public static int getPaintMode() {
		return paintMode;
	}

	public static void setPaintMode(int mode) {
		paintMode = mode;
	}
}
