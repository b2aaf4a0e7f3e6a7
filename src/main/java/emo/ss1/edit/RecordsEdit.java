package emo.ss1.edit;

import app.editor.IWorkbook;
import emo.doors.undo.CellCommand;

/**
 * Undo step of a change made in place to the record table of a document (rows whose entries
 * are int arrays, e.g. the merged spans of the sheets). Made before the change: it keeps copies
 * of the arrays; undo puts them back into the same arrays and redo puts the changed values
 * back again.
 */
public class RecordsEdit extends CellCommand {

	private final IWorkbook book;

	private final Object[][] records;

	private Object[][] before;

	private Object[][] after;

	public RecordsEdit(IWorkbook book, Object[][] records) {
		this.book = book;
		this.records = records;
		this.before = copy(records);
	}

	public IWorkbook getBook() {
		return book;
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		after = copy(records);
		restore(before);
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		restore(after);
		return true;
	}

	private static Object[][] copy(Object[][] rows) {
		if (rows == null) {
			return null;
		}
		Object[][] c = new Object[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			if (rows[i] == null) {
				continue;
			}
			c[i] = new Object[rows[i].length];
			for (int j = 0; j < rows[i].length; j++) {
				Object v = rows[i][j];
				c[i][j] = v instanceof int[] ? ((int[]) v).clone() : v;
			}
		}
		return c;
	}

	private void restore(Object[][] saved) {
		if (saved == null || records == null) {
			return;
		}
		for (int i = 0; i < saved.length && i < records.length; i++) {
			if (saved[i] == null || records[i] == null) {
				continue;
			}
			for (int j = 0; j < saved[i].length && j < records[i].length; j++) {
				Object v = saved[i][j];
				if (v instanceof int[] && records[i][j] instanceof int[]
						&& ((int[]) records[i][j]).length == ((int[]) v).length) {
					System.arraycopy((int[]) v, 0, (int[]) records[i][j], 0, ((int[]) v).length);
				} else {
					records[i][j] = v;
				}
			}
		}
	}
}
