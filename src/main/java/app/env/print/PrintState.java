package app.env.print;

/**
 * What the text document's print preview prints: the document, its print settings, the printer,
 * and the view it was opened from. Kept as set.
 */
public final class PrintState {

	private static Object document;
	private static Object settings;
	private static Object printer;
	private static Object view;

	private PrintState() {
	}

	public static Object getDocument() {
		return document;
	}

	public static void setDocument(Object d) {
		document = d;
	}

	public static Object getSettings() {
		return settings;
	}

	public static void setSettings(Object s) {
		settings = s;
	}

	public static Object getPrinter() {
		return printer;
	}

	public static void setPrinter(Object p) {
		printer = p;
	}

	public static void attach(Object v) {
		view = v;
	}

	public static Object getView() {
		return view;
	}
}
