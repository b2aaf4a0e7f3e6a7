package emo.ss1.edit;

import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

/**
 * Undo step of a change of the row and column records of a whole sheet (attributes, sizes,
 * hidden flags). Made before the change: it keeps the records; undo puts them back, redo
 * puts back the changed ones.
 */
public class SheetSnapshot extends CellCommand {

	private static final int LAST_ROW = 1048575;

	private static final int LAST_COLUMN = 16383;

	private final Sheet sheet;

	private Object[] rowsBefore;

	private Object[] columnsBefore;

	private Object[] rowsAfter;

	private Object[] columnsAfter;

	public SheetSnapshot(Sheet sheet) {
		this.sheet = sheet;
		if (sheet != null) {
			rowsBefore = sheet.captureLines(0, LAST_ROW, true);
			columnsBefore = sheet.captureLines(0, LAST_COLUMN, false);
		}
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		if (sheet != null) {
			rowsAfter = sheet.captureLines(0, LAST_ROW, true);
			columnsAfter = sheet.captureLines(0, LAST_COLUMN, false);
			sheet.restoreLines(0, LAST_ROW, true, rowsBefore);
			sheet.restoreLines(0, LAST_COLUMN, false, columnsBefore);
		}
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		if (sheet != null && rowsAfter != null) {
			sheet.restoreLines(0, LAST_ROW, true, rowsAfter);
			sheet.restoreLines(0, LAST_COLUMN, false, columnsAfter);
		}
		return true;
	}
}
