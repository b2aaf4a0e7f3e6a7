package app.core.table.model;

import java.util.ArrayList;

/**
 * A row of a laid-out table: its cells (LayoutCell) in column order.
 */
public class LayoutRow {

	private final ArrayList<LayoutCell> cells = new ArrayList<LayoutCell>();

	public ArrayList getCells() {
		return cells;
	}
}
