package app.style;

import app.ui.grid.CellProvider;
import app.ui.grid.SelectionGrid;

/**
 * A list of the style pane (first-commit name in this package): a one-column selection grid of
 * style rows (ShapeQueryHandler) whose cells the pane provides.
 */
public class MenuDataFactory extends SelectionGrid {

	public MenuDataFactory(int index, CellProvider provider, int columnWidth, int rowHeight, int rowGap, int columns) {
		super(index, provider, columnWidth, rowHeight, rowGap, columns);
	}
}
