package app.textview.layout.page;

import app.editor.toolstate.TextDocumentView;

/**
 * The page layout of a text view: after the document's protection changed, its pages are drawn
 * again (protected parts are shown differently).
 */
public final class PageUtil {

	private PageUtil() {
	}

	public static void updateProtection(TextDocumentView view, int type, String name, Object extra) {
		if (view != null) {
			view.relayout();
			view.repaint();
		}
	}
}
