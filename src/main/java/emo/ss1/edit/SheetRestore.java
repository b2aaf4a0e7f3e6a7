package emo.ss1.edit;

import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

/**
 * Closing step of a sheet-wide attribute change (opened by SheetSnapshot): after the change is
 * undone or redone, the sheet is marked changed in its layout (row heights, column widths and
 * attributes) so its views lay it out again.
 */
public class SheetRestore extends CellCommand {

	private final Sheet sheet;

	/** What the sheet is marked changed in (Sheet.markChanged). */
	private final long changed;

	public SheetRestore(Sheet sheet) {
		this(sheet, 14L);
	}

	protected SheetRestore(Sheet sheet, long changed) {
		this.sheet = sheet;
		this.changed = changed;
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		if (sheet != null) {
			sheet.markChanged(changed);
		}
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		if (sheet != null) {
			sheet.markChanged(changed);
		}
		return true;
	}
}
