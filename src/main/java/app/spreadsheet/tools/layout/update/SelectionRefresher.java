package app.spreadsheet.tools.layout.update;

import java.awt.Rectangle;

import app.editor2.SheetView;

/**
 * Repaints the selection of a sheet view after drawn objects were added or moved: the cell at
 * (row, col), or the whole view when row or col is -1. A null view means there is nothing to
 * repaint.
 */
public final class SelectionRefresher {

	private SelectionRefresher() {
	}

	public static void refresh(SheetView view, int row, int col) {
		if (view == null) {
			return;
		}
		if (row < 0 || col < 0) {
			view.repaint();
			return;
		}
		Rectangle cell = view.getCellRect(row, col);
		if (cell != null) {
			view.repaint(cell);
		} else {
			view.repaint();
		}
	}
}
