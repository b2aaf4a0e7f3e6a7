package app.ui;

/** Focus changes of the dialogs told to whoever keeps the focused component in view (a change count). */
public final class FocusUtil {

	private static int changes;

	private FocusUtil() {
	}

	/** The focus moved within a dialog (its current component changed). */
	public static synchronized void focusChanged() {
		changes++;
	}

	public static synchronized int getChangeCount() {
		return changes;
	}
}
