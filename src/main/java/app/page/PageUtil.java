package app.page;

import app.editor.toolstate.TextDocumentView;

/**
 * Page work after a format change of a text view (StylePanel: a style was applied). STAND-IN: the
 * page layout engine is missing; the change is recorded (getLastStyleId) and the view repainted.
 */
public final class PageUtil {

	private static int lastStyleId = -1;

	private PageUtil() {
	}

	/** The pages of the view follow the style change (styleId: the style applied). */
	public static void applyFormatChange(TextDocumentView view, int styleId) {
		lastStyleId = styleId;
		if (view != null) {
			view.repaint();
		}
	}

	public static int getLastStyleId() {
		return lastStyleId;
	}

	/** Keeps on the view whether its bookmark list shows hidden bookmarks (BookmarkDialog). */
	public static void setShowHidden(TextDocumentView view, boolean show) {
		if (view != null) {
			view.putClientProperty("bookmark.showHidden", Boolean.valueOf(show));
		}
	}

	/** Keeps on the view the order of its bookmark list (0 by name, 1 by position). */
	public static void setSortMode(TextDocumentView view, int mode) {
		if (view != null) {
			view.putClientProperty("bookmark.sortMode", Integer.valueOf(mode));
		}
	}
}
