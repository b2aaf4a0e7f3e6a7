package app.ui.grid;

import java.awt.Component;

/**
 * Supplies renderers, tooltips and popup menus for the cells of a grid.
 */
public interface CellProvider {
	Component getCellRenderer(Component frame, Object value, int index, boolean selected, boolean hasFocus);

	Object getCellToolTip(Component frame, Object value, int index);

	/**
	 * This is checked while painting the cell under the cursor; true makes the grid call
	 * drawPopupMenu there.
	 */
	boolean hasPopupMenu(Component frame, Object value, int index);

	Component[] getPopupMenus(Component frame, Object value, int index);
}
