package emo.ss1.records;

import emo.doors.undo.SwapEdit;
import emo.ss1.Sheet;

/**
 * Undo step for the style index of a whole sheet: it keeps the index the sheet had when the step
 * was made (or the one given).
 */
public class StyleIndexRecord extends SwapEdit {

	private final Sheet sheet;

	/** The index to put back on the next undo or redo. */
	private int other;

	public StyleIndexRecord(Sheet sheet) {
		this(sheet, sheet == null ? -1 : sheet.getSheetAttrId());
	}

	public StyleIndexRecord(Sheet sheet, int oldIndex) {
		this.sheet = sheet;
		this.other = oldIndex;
	}

	@Override
	protected void swap() {
		if (this.sheet != null) {
			int current = this.sheet.getSheetAttrId();
			this.sheet.setSheetAttrId(this.other);
			this.other = current;
		}
	}
}
