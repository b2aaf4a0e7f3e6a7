package app.tools.cell;

import app.editor.toolstate.TextDocumentView;

/**
 * Brings a view in line after the table drawing pen changed (style, width or colour): the view
 * is drawn anew with the pen's state.
 */
public final class TablePenViewUpdater {

	private TablePenViewUpdater() {
	}

	public static void update(TextDocumentView view) {
		if (view != null) {
			view.refresh();
		}
	}
}
