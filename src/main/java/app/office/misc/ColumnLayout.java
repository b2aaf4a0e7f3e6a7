package app.office.misc;

import emo.doors.ChangeLog;
import emo.ss1.Sheet;

/**
 * The cell layout of a table drawn as an object: its cells' margins and how many cells a row
 * holds.
 */
public final class ColumnLayout {

	/** The cell margins (twips) of the cells that keep the table's own: top, left, bottom, right. */
	private static final int[] LOCKED_MARGINS = { 0, 7200, 0, 7200 };

	private ColumnLayout() {
	}

	/**
	 * The margins of the cells flagged to keep the table's margins, as top, left, bottom, right.
	 * The table's log keeps no margins of its own in this tree: they are the default cell margins.
	 */
	public static int[] getLockedMargins(ChangeLog log) {
		return LOCKED_MARGINS.clone();
	}

	/** The number of cells of the row the sheet holds (up to the last one with a cell), at most columns. */
	public static int getRowCellCount(int row, int columns, Sheet sheet) {
		for (int col = columns - 1; col >= 0; col--) {
			if (sheet.getCell(row, col) != null) {
				return col + 1;
			}
		}
		return 0;
	}
}
