package app.door.check;

import app.system.AppSystem;
import emo.doors.undo.CellCommand;

import java.util.HashMap;

/**
 * Undo step of a change of the data tables of a sheet (TableRefs): the table maps before and
 * after the change. Undo stores the old map back on the sheet, redo the new one.
 */
class TableRefCommand extends CellCommand {

	private final AppSystem system;

	private final String name;

	private final int sheetIndex;

	private final HashMap before;

	private final HashMap after;

	TableRefCommand(AppSystem system, String name, int sheetIndex, HashMap before, HashMap after) {
		this.system = system;
		this.name = name;
		this.sheetIndex = sheetIndex;
		this.before = before;
		this.after = after;
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		TableRefs.applyCellMapFlags(system, name, sheetIndex, before, 0);
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		TableRefs.applyCellMapFlags(system, name, sheetIndex, after, 0);
		return true;
	}
}
