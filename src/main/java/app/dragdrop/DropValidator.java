package app.dragdrop;

import app.editor.toolstate.DocumentView2;

/**
 * Checks of positions of a text view before something is put or selected there.
 */
public final class DropValidator {

	private DropValidator() {
	}

	/**
	 * Whether the position (with the offset added) lies in the view's text and is not in a
	 * protected part (a protected caret of the view).
	 */
	public static boolean validPosition(DocumentView2 view, long position, long offset) {
		if (view == null || view.getContext() == null) {
			return false;
		}
		long p = position + offset;
		if (p < 0 || p > view.getContext().getCellCount(0)) {
			return false;
		}
		return view.getCaret() == null || !view.getCaret().isProtected();
	}

	/** True when something may be dropped into the view (it is not read-only). */
	public static boolean canDrop(DocumentView2 view) {
		return view != null && !view.isReadOnly();
	}

	/**
	 * 0 when the text is the built-in password of the protection kind; this program has none, so
	 * every text gives -1 (the unprotect dialog then asks the document's own password).
	 */
	public static int checkPassword(String password, int kind) {
		return -1;
	}

	/** The lock mode of a range item of the user group at the index (-1: everyone, mode 0). */
	public static int modeFor(int groupIndex) {
		return groupIndex < 0 ? 0 : groupIndex + 1;
	}
}
