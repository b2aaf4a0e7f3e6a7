package b.editor.edit.table;

import app.dragdrop.BaseStyledPane;

/**
 * Whether the table of a bubble sheet pane may be changed (merged, split, rows inserted): not while
 * the pane is protected.
 */
public final class TableEditGuard {

	private TableEditGuard() {
	}

	public static boolean canEdit(BaseStyledPane pane) {
		return pane != null && !pane.isProtected();
	}
}
