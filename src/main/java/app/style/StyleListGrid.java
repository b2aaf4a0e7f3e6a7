package app.style;

import app.ui.grid.CellProvider;
import app.ui.grid.SelectionGrid;

/**
 * A list of the style pane: a one-column selection grid of
 * style rows (StyleListRow) whose cells the pane provides.
 */
public class StyleListGrid extends SelectionGrid {

	public StyleListGrid(int index, CellProvider provider, int columnWidth, int rowHeight, int rowGap, int columns) {
		super(index, provider, columnWidth, rowHeight, rowGap, columns);
	}
}
