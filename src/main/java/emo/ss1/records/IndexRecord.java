package emo.ss1.records;

import emo.ss1.Sheet;

/**
 * Undo step for one whole row or column (its style, size and hidden flag).
 */
public class IndexRecord extends IndexRangeRecord {

	public IndexRecord(Sheet sheet, int index, boolean rows) {
		super(sheet, index, index, rows);
	}
}
