package emo.ss1.undo;

import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

/**
 * Undo step that marks the sheet changed again when it is undone or redone, so its views are
 * refreshed after the other steps of the same edit.
 */
public class SheetRefreshRecord extends CellCommand {

	private final Sheet sheet;

	public SheetRefreshRecord(Sheet sheet) {
		this.sheet = sheet;
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		if (this.sheet != null) {
			this.sheet.markChanged(1L);
		}
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		if (this.sheet != null) {
			this.sheet.markChanged(1L);
		}
		return true;
	}
}
