package app.core.table.model;

import app.data.CellBorderLines;

/**
 * The format of a table cell: its border lines (CellBorderLines; getBorders gives a copy to change and
 * give back with setBorders).
 */
public class TableCellFormat {

	private CellBorderLines borders = new CellBorderLines();

	public CellBorderLines getBorders() {
		return borders.copy();
	}

	public void setBorders(CellBorderLines borders) {
		this.borders = borders == null ? new CellBorderLines() : borders.copy();
	}
}
