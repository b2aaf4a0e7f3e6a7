package app.door.check;

import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

/**
 * Builds the undo step of a block of cells of a sheet (Sheet.buildCellRange).
 * STAND-IN: the engine that records a block (with its relative references, hidden and
 * protected cells) is missing; no step is made.
 */
public final class CellRangeBuilder {

	private CellRangeBuilder() {
	}

	public static CellCommand build(Sheet book, Sheet sheet, int box, int col, int row, int keepRelative,
			boolean includeNotEdit, boolean includeNotShow, boolean option) {
		return null;
	}
}
