package emo.ss1.undo;

import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * Undo step for a change of the merged ranges of a sheet: it keeps the list as it was when it
 * was made.
 */
public class SheetUndo extends CellCommand {

	private final Sheet sheet;

	private final Vector before;

	private Vector after;

	public SheetUndo(Sheet sheet) {
		this.sheet = sheet;
		this.before = sheet == null ? null : sheet.captureMerges();
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		if (this.sheet != null) {
			this.after = this.sheet.captureMerges();
			this.sheet.restoreMerges(this.before);
		}
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		if (this.sheet != null && this.after != null) {
			this.sheet.restoreMerges(this.after);
		}
		return true;
	}
}
