package app.editor.model;

import app.paste.CellRange;

/**
 * Data type record of a sheet (record type 20 of sheet data 0): the cell range it applies to.
 * Cells point at it through extended attribute 16249.
 */
public class DataTypeInfo {

	private CellRange range;

	public DataTypeInfo() {
	}

	public DataTypeInfo(CellRange range) {
		this.range = range;
	}

	public CellRange getRange() {
		return range;
	}

	public void setRange(CellRange range) {
		this.range = range;
	}
}
