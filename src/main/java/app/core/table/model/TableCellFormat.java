package app.core.table.model;

import app.data.CellFormat;

/**
 * The format of a table cell: its border lines (CellFormat; getBorders gives a copy to change and
 * give back with setBorders).
 */
public class TableCellFormat {

	private CellFormat borders = new CellFormat();

	public CellFormat getBorders() {
		return borders.copy();
	}

	public void setBorders(CellFormat borders) {
		this.borders = borders == null ? new CellFormat() : borders.copy();
	}
}
