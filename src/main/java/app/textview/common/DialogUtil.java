package app.textview.common;

import app.editor.toolstate.TextDocumentView;

/**
 * Helpers of the text document's dialogs and panes.
 */
public final class DialogUtil {

	private DialogUtil() {
	}

	/** The selected ranges of the view (offset pairs). */
	public static long[] getSelectionRanges(TextDocumentView view) {
		return view == null ? null : view.getSelectionRanges();
	}
}
