package emo.ss1.undo;

import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

/**
 * Undo step for a change of the cells of a rectangle (values, cell objects, styles). It keeps
 * the cells as they were when it was made; undo puts them back and keeps the changed state for
 * redo.
 */
public class CellChangeRecord extends CellCommand {

	private final Sheet sheet;

	private final int r1;

	private final int c1;

	private final int r2;

	private final int c2;

	private Object[] before;

	private Object[] after;

	public CellChangeRecord(Sheet sheet, int startRow, int startCol, int endRow, int endCol) {
		this(sheet, startRow, startCol, endRow, endCol, 0);
	}

	public CellChangeRecord(Sheet sheet, int startRow, int startCol, int endRow, int endCol, int flag) {
		this.sheet = sheet;
		this.r1 = Math.min(startRow, endRow);
		this.r2 = Math.max(startRow, endRow);
		this.c1 = Math.min(startCol, endCol);
		this.c2 = Math.max(startCol, endCol);
		this.before = sheet == null ? null : sheet.captureCells(this.r1, this.c1, this.r2, this.c2);
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		if (this.sheet != null && this.before != null) {
			this.after = this.sheet.captureCells(this.r1, this.c1, this.r2, this.c2);
			this.sheet.restoreCells(this.r1, this.c1, this.r2, this.c2, this.before);
		}
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		if (this.sheet != null && this.after != null) {
			this.sheet.restoreCells(this.r1, this.c1, this.r2, this.c2, this.after);
		}
		return true;
	}
}
