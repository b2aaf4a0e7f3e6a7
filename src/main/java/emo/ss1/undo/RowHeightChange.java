package emo.ss1.undo;

import emo.ss1.Sheet;
import emo.ss1.records.IndexRangeRecord;

/**
 * Undo step for the heights of the rows r1..r2 (the column arguments are not used: -1).
 */
public class RowHeightChange extends IndexRangeRecord {

	public RowHeightChange(Sheet sheet, int r1, int c1, int r2, int c2) {
		super(sheet, r1, r2, true);
	}
}
