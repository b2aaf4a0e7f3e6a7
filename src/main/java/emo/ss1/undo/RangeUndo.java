package emo.ss1.undo;

import app.editor.IWorkbook;
import app.paste.CellRange;
import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * Undo step for changes of the cells of several ranges of a sheet: record keeps each range's
 * cells as they are before the change.
 */
public class RangeUndo extends CellCommand {

	private final IWorkbook book;

	private final Sheet sheet;

	/** Per recorded range: {range, cells before, cells after}. */
	private final Vector entries = new Vector();

	public RangeUndo(IWorkbook book, Sheet sheet) {
		this.book = book;
		this.sheet = sheet;
	}

	/** Keeps the cells of the range as they are now; with whole the whole rows are kept. */
	public void record(CellRange range, boolean whole) {
		if (this.sheet == null || range == null) {
			return;
		}
		int c1 = whole ? 0 : range.getStartCol();
		int c2 = whole ? 16383 : range.getEndCol();
		int[] rect = { range.getStartRow(), c1, range.getEndRow(), c2 };
		this.entries.add(new Object[] { rect, this.sheet.captureCells(rect[0], rect[1], rect[2], rect[3]), null });
	}

	public IWorkbook getBook() {
		return this.book;
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		for (int i = this.entries.size() - 1; i >= 0; i--) {
			Object[] e = (Object[]) this.entries.get(i);
			int[] r = (int[]) e[0];
			e[2] = this.sheet.captureCells(r[0], r[1], r[2], r[3]);
			this.sheet.restoreCells(r[0], r[1], r[2], r[3], (Object[]) e[1]);
		}
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		for (int i = 0; i < this.entries.size(); i++) {
			Object[] e = (Object[]) this.entries.get(i);
			int[] r = (int[]) e[0];
			if (e[2] != null) {
				this.sheet.restoreCells(r[0], r[1], r[2], r[3], (Object[]) e[2]);
			}
		}
		return true;
	}
}
