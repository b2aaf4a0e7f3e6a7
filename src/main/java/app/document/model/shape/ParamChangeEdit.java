package app.document.model.shape;

import emo.doors.ChangeLog;
import emo.doors.undo.CellCommand;

/**
 * Undo step of the wrapping parameters of a text document's drawing layer: the option table
 * entries 77 (parameters) and 78 (index) of the log before and after the change.
 */
public class ParamChangeEdit extends CellCommand {

	private final ChangeLog log;
	private final Object oldParams;
	private final Object oldIndex;
	private final Object newParams;
	private final Object newIndex;

	public ParamChangeEdit(ChangeLog log, Object oldParams, Object oldIndex, Object newParams, Object newIndex) {
		this.log = log;
		this.oldParams = oldParams;
		this.oldIndex = oldIndex;
		this.newParams = newParams;
		this.newIndex = newIndex;
	}

	private void put(Object params, Object index) {
		if (log != null) {
			app.table.selection.DocumentData.setOption(log, 77, 1, params);
			app.table.selection.DocumentData.setOption(log, 78, 1, index);
		}
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		put(oldParams, oldIndex);
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		put(newParams, newIndex);
		return true;
	}
}
