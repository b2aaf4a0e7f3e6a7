package app.spreadsheet.table;

import emo.ss1.Sheet;

/**
 * A table (a list with header and data rows) on a sheet.
 */
public interface TableObject {

	/**
	 * How the area r1..r2 x c1..c2 (ends exclusive) of the sheet meets the table: 0 not at all,
	 * 1 the area holds the whole table, 3 the table holds the whole area, other values a partial
	 * overlap.
	 */
	int getOverlapType(Sheet sheet, int r1, int c1, int r2, int c2);
}
