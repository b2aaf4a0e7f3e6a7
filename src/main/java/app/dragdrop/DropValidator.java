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
}
