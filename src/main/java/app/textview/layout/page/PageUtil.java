package app.textview.layout.page;

import app.editor.toolstate.DocumentView2;

/**
 * The page layout of a text view: after the document's protection changed, its pages are drawn
 * again (protected parts are shown differently).
 */
public final class PageUtil {

	private PageUtil() {
	}

	public static void updateProtection(DocumentView2 view, int type, String name, Object extra) {
		if (view != null) {
			view.relayout();
			view.repaint();
		}
	}
}
