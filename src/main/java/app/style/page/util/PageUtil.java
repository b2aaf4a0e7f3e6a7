package app.style.page.util;

import app.editor.toolstate.TextDocumentView;

/**
 * Page helpers of text documents.
 */
public final class PageUtil {

	private PageUtil() {
	}

	/** Shows the pages of the view again after their look changed (area: the part, null all). */
	public static void updateView(TextDocumentView view, java.awt.Rectangle area) {
		if (view == null) {
			return;
		}
		if (area == null) {
			view.repaint();
		} else {
			view.repaint(area);
		}
	}
}
