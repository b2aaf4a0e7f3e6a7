package b.a3.j.undo;

import app.ui.layout3.ScrollLayout;
import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

/**
 * Undo step of a custom view applied to a sheet: keeps the sheet's view setting (scroll layout)
 * of the window at creation; undo puts that state back, redo the state found at undo.
 */
public class CellUndoAction extends CellCommand {
	private final Sheet sheet;
	private final int viewId;
	private final Object[] before;
	private Object[] after;

	public CellUndoAction(Sheet sheet, int viewId) {
		this.sheet = sheet;
		this.viewId = viewId;
		this.before = state();
	}

	private Object[] state() {
		ScrollLayout layout = sheet.getScrollLayout(viewId);
		return layout == null ? null : ((ScrollLayout) layout.clone()).getState();
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		after = state();
		if (before != null) {
			sheet.setScrollState(before, viewId);
		}
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		if (after != null) {
			sheet.setScrollState(after, viewId);
		}
		return true;
	}
}
