package app.doc.util;

/**
 * Keeps whether the last table dialog (insert table, insert rows, insert cells) has been closed;
 * the dialogs report it when they release their controls.
 */
public final class TableDialogState {

	private static volatile boolean dialogClosed = true;

	private TableDialogState() {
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
