package app.doc.util;

/**
 * Keeps whether the last table dialog (insert table, insert rows, insert cells) has been closed;
 * the dialogs report it when they release their controls.
 */
public final class DialogUtil {

	private static volatile boolean dialogClosed = true;

	private DialogUtil() {
	}

	/** Records that a table dialog was closed (true) or opened (false). */
	public static void refresh(boolean closed) {
		dialogClosed = closed;
	}

	/** True when no table dialog is open. */
	public static boolean isDialogClosed() {
		return dialogClosed;
	}
}
