package emo.ss1.records;

import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

/**
 * Undo step for a change of whole rows or columns (their styles, sizes and hidden flags): it
 * keeps them as they were when it was made.
 */
public class IndexRangeRecord extends CellCommand {

	private final Sheet sheet;

	private final int first;

	private final int last;

	private final boolean rows;

	private final Object[] before;

	private Object[] after;

	public IndexRangeRecord(Sheet sheet, int first, int last, boolean rows) {
		this.sheet = sheet;
		this.first = Math.min(first, last);
		this.last = Math.max(first, last);
		this.rows = rows;
		this.before = sheet == null ? null : sheet.captureLines(this.first, this.last, rows);
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		if (this.sheet != null && this.before != null) {
			this.after = this.sheet.captureLines(this.first, this.last, this.rows);
			this.sheet.restoreLines(this.first, this.last, this.rows, this.before);
		}
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		if (this.sheet != null && this.after != null) {
			this.sheet.restoreLines(this.first, this.last, this.rows, this.after);
		}
		return true;
	}
}
