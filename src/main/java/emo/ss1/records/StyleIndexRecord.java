package emo.ss1.records;

import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

/**
 * Undo step for the style index of a whole sheet: it keeps the index the sheet had when the step
 * was made (or the one given).
 */
public class StyleIndexRecord extends CellCommand {

	private final Sheet sheet;

	private final int oldIndex;

	private int newIndex = -1;

	public StyleIndexRecord(Sheet sheet) {
		this(sheet, sheet == null ? -1 : sheet.getSheetAttrId());
	}

	public StyleIndexRecord(Sheet sheet, int oldIndex) {
		this.sheet = sheet;
		this.oldIndex = oldIndex;
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		if (this.sheet != null) {
			this.newIndex = this.sheet.getSheetAttrId();
			this.sheet.setSheetAttrId(this.oldIndex);
		}
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		if (this.sheet != null) {
			this.sheet.setSheetAttrId(this.newIndex);
		}
		return true;
	}
}
