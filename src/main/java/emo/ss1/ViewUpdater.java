package emo.ss1;

import app.editor2.SheetView;
import app.system.AppSystem;

/**
 * Brings the views of a book up to date after the book's model changed (a book made or loaded,
 * sheets reloaded, the layout changed). The views are the SheetView of the book, when it is the
 * current page of its application, and the application's window.
 */
public final class ViewUpdater {

	private ViewUpdater() {
	}

	/** Prepares the view of a new book: lays it out (newly shown) and repaints it. */
	public static void init(Sheet book, boolean keepSelection, boolean activate) {
		SheetView view = book != null ? book.getView() : null;
		if (view != null) {
			view.refreshLayout();
			if (activate) {
				view.refreshFocus(true);
			}
		}
	}

	/** Refreshes the active window of the application. */
	public static void refresh(AppSystem system) {
		if (system != null) {
			system.refreshView();
		}
	}

	/** Repaints the view of the book. */
	public static void update(Sheet book) {
		SheetView view = book != null ? book.getView() : null;
		if (view != null) {
			view.updateView();
		}
	}

	/** Lays the view of the book out again (sizes of rows, columns and panes changed). */
	public static void layout(Sheet book, boolean repaint) {
		SheetView view = book != null ? book.getView() : null;
		if (view != null) {
			if (repaint) {
				view.refreshLayout();
			} else {
				view.revalidate();
			}
		}
	}

	/** Reloads the shown sheet of the book when it is one of the given sheets. */
	public static void reloadSheets(Sheet book, boolean all, Sheet[] sheets, int activeIndex) {
		SheetView view = book != null ? book.getView() : null;
		if (view == null || sheets == null) {
			return;
		}
		if (all) {
			view.refreshLayout();
			return;
		}
		for (int i = 0; i < sheets.length; i++) {
			if (sheets[i] != null && book.indexOfSheet(sheets[i]) == view.getIndex()) {
				view.refreshFor(null, view.getIndex());
				return;
			}
		}
	}
}
