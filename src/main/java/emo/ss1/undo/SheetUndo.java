package emo.ss1.undo;

import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * Undo step for a change of the merged ranges (or, with the second constructor, the doors) of a
 * sheet: it keeps the list as it was when it was made.
 */
public class SheetUndo extends CellCommand {

	private final Sheet sheet;

	private final Vector before;

	private Vector after;

	// Set by the second constructor: the step then keeps the sheet's doors (Sheet.getDoors) instead.
	private boolean doorsStep;

	public SheetUndo(Sheet sheet) {
		this.sheet = sheet;
		this.before = sheet == null ? null : sheet.captureMerges();
	}

	/** Undo step for a change of the sheet's doors: doors is the list as it was before. */
	public SheetUndo(Sheet sheet, Vector doors) {
		this.sheet = sheet;
		this.before = doors == null ? null : new Vector(doors);
		this.doorsStep = true;
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		if (this.sheet != null && this.doorsStep) {
			this.after = this.sheet.getDoors();
			this.sheet.setDoors(this.before == null ? null : new Vector(this.before));
		} else if (this.sheet != null) {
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
		if (this.sheet != null && this.doorsStep) {
			this.sheet.setDoors(this.after);
		} else if (this.sheet != null && this.after != null) {
			this.sheet.restoreMerges(this.after);
		}
		return true;
	}
}
