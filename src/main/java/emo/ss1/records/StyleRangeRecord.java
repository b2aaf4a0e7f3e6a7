package emo.ss1.records;

import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

/**
 * Undo step for a change of the cell styles of a rectangle: it keeps the style indexes as they
 * were when it was made.
 */
public class StyleRangeRecord extends CellCommand {

	private final Sheet sheet;

	private final int r1;

	private final int c1;

	private final int r2;

	private final int c2;

	private final Object before;

	private Object after;

	public StyleRangeRecord(Sheet sheet, int startRow, int startCol, int endRow, int endCol) {
		this(sheet, startRow, startCol, endRow, endCol, 0);
	}

	public StyleRangeRecord(Sheet sheet, int startRow, int startCol, int endRow, int endCol, int viewFlag) {
		this.sheet = sheet;
		this.r1 = Math.min(startRow, endRow);
		this.r2 = Math.max(startRow, endRow);
		this.c1 = Math.min(startCol, endCol);
		this.c2 = Math.max(startCol, endCol);
		this.before = sheet == null ? null : sheet.captureStyles(this.r1, this.c1, this.r2, this.c2);
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		if (this.sheet != null && this.before != null) {
			this.after = this.sheet.captureStyles(this.r1, this.c1, this.r2, this.c2);
			this.sheet.restoreStyles(this.r1, this.c1, this.r2, this.c2, this.before);
		}
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		if (this.sheet != null && this.after != null) {
			this.sheet.restoreStyles(this.r1, this.c1, this.r2, this.c2, this.after);
		}
		return true;
	}
}
