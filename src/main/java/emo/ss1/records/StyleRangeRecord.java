package emo.ss1.records;

import emo.ss1.Sheet;
import emo.ss1.undo.CellChangeRecord;

/**
 * Undo step for a change of the cell styles of a rectangle: it keeps the style indexes as they
 * were when it was made.
 */
public class StyleRangeRecord extends CellChangeRecord {

	public StyleRangeRecord(Sheet sheet, int startRow, int startCol, int endRow, int endCol) {
		super(sheet, startRow, startCol, endRow, endCol);
	}

	public StyleRangeRecord(Sheet sheet, int startRow, int startCol, int endRow, int endCol, int viewFlag) {
		super(sheet, startRow, startCol, endRow, endCol, viewFlag);
	}

	@Override
	protected Object capture() {
		return this.sheet.captureStyles(this.r1, this.c1, this.r2, this.c2);
	}

	@Override
	protected void restore(Object snapshot) {
		this.sheet.restoreStyles(this.r1, this.c1, this.r2, this.c2, snapshot);
	}
}
