package emo.ss1.undo;

import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

/**
 * Undo step for a change of the cells of a rectangle (values, cell objects, styles). It keeps
 * the cells as they were when it was made; undo puts them back and keeps the changed state for
 * redo.
 */
public class CellChangeRecord extends CellCommand {

	protected final Sheet sheet;

	protected final int r1;

	protected final int c1;

	protected final int r2;

	protected final int c2;

	private Object before;

	private Object after;

	public CellChangeRecord(Sheet sheet, int startRow, int startCol, int endRow, int endCol) {
		this(sheet, startRow, startCol, endRow, endCol, 0);
	}

	public CellChangeRecord(Sheet sheet, int startRow, int startCol, int endRow, int endCol, int flag) {
		this.sheet = sheet;
		this.r1 = Math.min(startRow, endRow);
		this.r2 = Math.max(startRow, endRow);
		this.c1 = Math.min(startCol, endCol);
		this.c2 = Math.max(startCol, endCol);
		this.before = sheet == null ? null : capture();
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		if (this.sheet != null && this.before != null) {
			this.after = capture();
			restore(this.before);
		}
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		if (this.sheet != null && this.after != null) {
			restore(this.after);
		}
		return true;
	}

	/** The state of the rectangle that this step keeps: here its cells. */
	protected Object capture() {
		return this.sheet.captureCells(this.r1, this.c1, this.r2, this.c2);
	}

	/** Puts back a state that capture gave. */
	protected void restore(Object snapshot) {
		this.sheet.restoreCells(this.r1, this.c1, this.r2, this.c2, (Object[]) snapshot);
	}
}
