package app.env.print;

/**
 * The print options of the text document's print preview: its mode (0: the document, else the
 * selection). Kept as set.
 */
public final class PrintOptions {

	private static int mode;

	private PrintOptions() {
	}

	public static int getMode() {
		return mode;
	}

	public static void setMode(int m) {
		mode = m;
	}
}
