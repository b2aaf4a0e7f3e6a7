package app.ui.grid;

import app.ui.ToolbarButton;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * The base of the cell grids (SelectionGrid): cells in groups, each group with an optional text
 * header band (20 pixels), laid out in rows of columnsPerRow cells. A cell index packs the group
 * into the high 16 bits and the position into the low 16; a header is (group + 1 << 16) - 1.
 * The cells' values are given with setItems; a CellProvider renders them and gives their
 * tooltips and popup menus. Activating a cell sends an ActionEvent (source: the grid, command:
 * the one given) to the action listeners and to the provider when it is an ActionListener.
 * <p>
 * stateFlags starts with the options given by the creator (behaviour bits read by the
 * subclasses, e.g. 4: the selection follows the cursor) and carries state bits after them.
 */
public abstract class AbstractCellGrid extends JComponent implements Scrollable {

	/** Height of a group's header band. */
	protected static final int HEADER_HEIGHT = 20;

	protected CellProvider provider;
	/** The kind of grid its creator gave (kept for it). */
	protected int index;
	/** The option bits of the creator and the state bits of the grid. */
	protected int stateFlags;
	/** The width of a column (0: one column as wide as the grid). */
	protected int mode;
	/** The height of a cell without the gap, the gap, and the row height (cell plus gap). */
	protected int cellHeight;
	protected int gap;
	protected int rowHeight;
	/** The width of a cell as laid out. */
	protected int cellWidth;
	/** The size the renderer paints in (0 width: the cell width; 0 height: the cell height). */
	protected int renderWidth;
	protected int renderHeight;
	/** A fixed cell width (0: none, the column width is used). */
	protected int fixedWidth;
	protected int columnsPerRow = 1;
	protected int groupCount;
	protected int[] groupSizes = new int[1];
	protected int[] groupOffsets = new int[1];
	protected Object[] headerValues;
	protected int[] headerOffsets = new int[1];
	/** The editor shown over a cell, or null. */
	protected ToolbarButton editor;
	/** Paints the renderers of the provider. */
	protected final CellRendererPane painter = new CellRendererPane();

	private Object[][] groupItems = new Object[1][];
	private Object[] groupExtras = new Object[1];
	private JScrollPane scrollPane;
	private boolean layoutValid;
	private int layoutWidth = -1;

	protected AbstractCellGrid(CellProvider provider, int index, int options) {
		this.provider = provider;
		this.index = index;
		this.stateFlags = options;
		setFocusable(true);
		// a list paints its cells only (SelectionList.paint): what lies behind them shows through
		setOpaque(false);
		add(painter);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK
				| AWTEvent.FOCUS_EVENT_MASK);
	}

	// ---- content

	/** Sets the cells of the single group: header (a String shows a band), count cells with the items as values. */
	public void setItems(Object header, int count, Object[] items, Object extra) {
		groupCount = 0;
		setItems(0, header, count, items, extra);
	}

	/**
	 * Sets the cells of the group: its header, count cells and their values (items may be null:
	 * the provider renders by index). A negative count drops the group and those after it.
	 */
	public void setItems(int group, Object header, int count, Object[] items, Object extra) {
		if (group < 0) {
			return;
		}
		if (count < 0) {
			groupCount = Math.min(groupCount, group);
		} else {
			grow(group + 1);
			groupSizes[group] = count;
			groupItems[group] = items;
			groupExtras[group] = extra;
			headerValues[group] = header;
			groupCount = Math.max(groupCount, group + 1);
		}
		invalidateLayout();
	}

	/** Adds a group after those set (its header, count cells, their values and extra). */
	public void setContent(Object header, int count, Object[] items, Object extra) {
		setItems(groupCount, header, count, items, extra);
	}

	/** Sets the cell size: a fixed cell width (0: the column width) and the height cells paint in. */
	public void setCellSize(int width, int height) {
		fixedWidth = width;
		renderWidth = width;
		renderHeight = height;
		invalidateLayout();
		repaint();
	}

	private void grow(int n) {
		if (groupSizes.length < n) {
			groupSizes = copy(groupSizes, n);
			groupOffsets = copy(groupOffsets, n);
			headerOffsets = copy(headerOffsets, n);
			Object[][] items = new Object[n][];
			System.arraycopy(groupItems, 0, items, 0, groupItems.length);
			groupItems = items;
			Object[] extras = new Object[n];
			System.arraycopy(groupExtras, 0, extras, 0, groupExtras.length);
			groupExtras = extras;
		}
		if (headerValues == null || headerValues.length < n) {
			Object[] headers = new Object[n];
			if (headerValues != null) {
				System.arraycopy(headerValues, 0, headers, 0, headerValues.length);
			}
			headerValues = headers;
		}
	}

	private static int[] copy(int[] a, int n) {
		int[] b = new int[n];
		System.arraycopy(a, 0, b, 0, a.length);
		return b;
	}

	/** The extra value given with the group's items (setItems), or null. */
	public Object getGroupExtra(int group) {
		return group >= 0 && group < groupCount ? groupExtras[group] : null;
	}

	/** The number of groups set. */
	public int getGroupCount() {
		return groupCount;
	}

	/** The number of cells of the group. */
	public int getItemCount(int group) {
		return group >= 0 && group < groupCount ? groupSizes[group] : 0;
	}

	/** The value of the cell (null for headers, cells without items, or no cell). */
	protected Object getCellValue(int cell) {
		if (cell < 0 || (short) cell < 0) {
			return null;
		}
		int group = cell >>> 16;
		int pos = cell & 0xFFFF;
		if (group >= groupCount || groupItems[group] == null || pos >= groupItems[group].length) {
			return null;
		}
		return groupItems[group][pos];
	}

	/** Makes p the provider of the cells. */
	public void addCellProvider(CellProvider p) {
		provider = p;
		cellProvider = p;
		repaint();
	}

	public void removeCellProvider(CellProvider p) {
		if (provider == p) {
			provider = null;
		}
	}

	public CellProvider getCellProvider() {
		return provider;
	}

	public void addActionListener(ActionListener l) {
		listenerList.add(ActionListener.class, l);
	}

	public void removeActionListener(ActionListener l) {
		listenerList.remove(ActionListener.class, l);
	}

	/** The scroll pane showing the grid (made on first use; vertical scrolling). */
	public JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane(this, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		}
		return scrollPane;
	}

	/** Drops the cells, the provider, the listeners and the editor (the grid is not used afterwards). */
	public void release() {
		groupCount = 0;
		groupItems = new Object[1][];
		groupExtras = new Object[1];
		provider = null;
		editor = null;
		for (ActionListener l : listenerList.getListeners(ActionListener.class)) {
			listenerList.remove(ActionListener.class, l);
		}
	}

	// ---- layout

	private void invalidateLayout() {
		layoutValid = false;
		revalidate();
		repaint();
	}

	/**
	 * Lays the groups out for the present width when needed (force: always). True when the size of
	 * the grid changed (it is laid out again and repainted).
	 */
	protected boolean ensureLayout(boolean force) {
		int width = getWidth();
		if (!force && layoutValid && width == layoutWidth) {
			return false;
		}
		layoutValid = true;
		layoutWidth = width;
		if (mode > 0) {
			cellWidth = fixedWidth > 0 ? fixedWidth : mode;
			columnsPerRow = Math.max(1, (width + 1) / (cellWidth + 1));
		} else {
			cellWidth = Math.max(1, width);
			columnsPerRow = 1;
		}
		if (renderHeight == 0) {
			renderHeight = cellHeight;
		}
		int y = 0;
		for (int g = 0; g < groupCount; g++) {
			if (headerValues != null && headerValues[g] instanceof String) {
				headerOffsets[g] = y;
				y += HEADER_HEIGHT;
			}
			groupOffsets[g] = y;
			y += rowHeight * ((groupSizes[g] + columnsPerRow - 1) / columnsPerRow);
		}
		Dimension old = getPreferredSize();
		Dimension now = new Dimension(mode > 0 ? cellWidth + 1 : 0, Math.max(y, rowHeight));
		if (!now.equals(old)) {
			setPreferredSize(now);
			revalidate();
			repaint();
			return true;
		}
		return false;
	}

	@Override
	public void doLayout() {
		ensureLayout(false);
	}

	/** The bounds of the cell or header; null when there is none. */
	protected Rectangle cellBounds(int cell) {
		if (cell == -1) {
			return null;
		}
		if (listMode) {
			return listCellBounds(cell);
		}
		ensureLayout(false);
		int group = cell >>> 16;
		if (group >= groupCount) {
			return null;
		}
		if ((short) cell == -1) {
			return new Rectangle(0, headerOffsets[group], getWidth(), HEADER_HEIGHT);
		}
		int pos = cell & 0xFFFF;
		if (pos >= groupSizes[group]) {
			return null;
		}
		return new Rectangle((pos % columnsPerRow) * (cellWidth + 1), groupOffsets[group] + (pos / columnsPerRow) * rowHeight,
				cellWidth, rowHeight);
	}

	/** The cell (or header) at the point; -1 when none. */
	protected int indexAt(int x, int y) {
		if (listMode) {
			return listIndexAt(x, y);
		}
		ensureLayout(false);
		for (int g = 0; g < groupCount; g++) {
			if (headerValues != null && headerValues[g] instanceof String && y >= headerOffsets[g]
					&& y < headerOffsets[g] + HEADER_HEIGHT) {
				return ((g + 1) << 16) - 1;
			}
			int rows = (groupSizes[g] + columnsPerRow - 1) / columnsPerRow;
			if (y >= groupOffsets[g] && y < groupOffsets[g] + rows * rowHeight && rowHeight > 0) {
				int col = x / (cellWidth + 1);
				if (x < 0 || col >= columnsPerRow) {
					return -1;
				}
				int pos = ((y - groupOffsets[g]) / rowHeight) * columnsPerRow + col;
				return pos < groupSizes[g] ? (g << 16) | pos : -1;
			}
		}
		return -1;
	}

	protected int indexAt(MouseEvent e) {
		return indexAt(e.getX(), e.getY());
	}

	/** Repaints the cell or header (nothing for -1). */
	protected void repaintCell(int cell) {
		Rectangle r = cellBounds(cell);
		if (r != null) {
			repaint(r.x, r.y, r.width, r.height);
		}
	}

	/** Whether the clip of g meets the rectangle (0, 0, w, h). */
	protected boolean isVisibleRect(Graphics g, int w, int h) {
		Rectangle clip = g.getClipBounds();
		return clip == null || clip.intersects(0, 0, w, h);
	}

	/** Makes the cell the active one: it is scrolled into view (mode: how it was reached, -1 by the program). */
	protected void setActiveIndex(int cell, int mode) {
		Rectangle r = cellBounds(cell);
		if (r != null) {
			scrollRectToVisible(r);
		}
	}

	/** Scrolls the cell into view; -1 scrolls back to the top. */
	public void scrollTo(int cell) {
		if (cell == -1) {
			scrollRectToVisible(new Rectangle(0, 0, 1, 1));
		} else {
			setActiveIndex(cell, -1);
		}
	}

	/** The cell the cursor goes to first: the first cell of the first group with cells; -1 when none. */
	protected int defaultIndex() {
		for (int g = 0; g < groupCount; g++) {
			if (groupSizes[g] > 0) {
				return g << 16;
			}
		}
		return -1;
	}

	/** Moves the hover focus and cursor; the subclasses keep them (the base keeps none). */
	protected void updateFocus(int cell, int mode) {
	}

	/** Follows the pointer moving over the grid: hover, tooltip and focus of the cell under it. */
	protected void handleDrag(MouseEvent e) {
		int cell = indexAt(e);
		updateHover(cell, e, true);
		updateFocus(cell, 0);
	}

	/**
	 * Whether the pointer of e is on the popup menu arrow of the cell (the right 14 pixels of a
	 * cell whose provider has a menu for it); moving also sets the tooltip of the cell.
	 */
	protected boolean updateHover(int cell, MouseEvent e, boolean moving) {
		Object value = getCellValue(cell);
		if (moving) {
			Object tip = provider == null || (short) cell < 0 ? null : provider.getCellToolTip(this, value, cell);
			setToolTipText(tip == null ? null : tip.toString());
		}
		Rectangle r = cellBounds(cell);
		return r != null && (short) cell >= 0 && provider != null && provider.hasPopupMenu(this, value, cell)
				&& e.getX() >= r.x + r.width - 14;
	}

	/** Draws the popup menu arrow of the cell at (x, y) (the cell's top left corner). */
	protected void drawPopupMenu(Graphics g, int cell, int x, int y) {
		int ax = x + cellWidth - 14;
		int h = Math.max(8, rowHeight - 4);
		g.setColor(app.ui.ThemeManager.selectionBackgroundColor);
		g.drawRect(ax, y + 2, 12, h);
		int cy = y + 2 + h / 2;
		g.setColor(app.ui.ThemeManager.windowTextColor);
		for (int i = 0; i < 4; i++) {
			g.drawLine(ax + 3 + i, cy - 1 + i, ax + 9 - i, cy - 1 + i);
		}
	}

	/** Drops the editor once it was taken off the grid. */
	protected void clearEditing(int cell) {
		if (editor != null && editor.getParent() == null) {
			editor = null;
		}
	}

	/** Shows the popup menu the provider has for the cell, under the cell. */
	protected void commitIndex(int cell) {
		if (provider == null || (short) cell < 0) {
			return;
		}
		Component[] menus = provider.getPopupMenus(this, getCellValue(cell), cell);
		Rectangle r = cellBounds(cell);
		if (menus == null || menus.length == 0 || r == null || !isShowing()) {
			return;
		}
		// the program's own popup (its menu items act on a click there; an empty slot is a separator)
		app.ui.SubMenu popup = new app.ui.SubMenu("", 1024, 0, 4);
		popup.addItems(menus);
		popup.getPopup().showAt(this, r.x, r.y + r.height);
	}

	/** Activates the cell: the listeners (and an ActionListener provider) get an ActionEvent with the command. */
	protected void activateIndex(int cell, String command) {
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
		ActionListener[] listeners = listenerList.getListeners(ActionListener.class);
		boolean providerTold = false;
		for (ActionListener l : listeners) {
			l.actionPerformed(event);
			providerTold |= l == provider;
		}
		if (!providerTold && provider instanceof ActionListener) {
			((ActionListener) provider).actionPerformed(event);
		}
	}

	/**
	 * The cell a navigation key moves to from the cell (the key code in the low 16 bits, the
	 * modifiers above): arrows by one cell or one row, Home/End to the first/last cell, Page
	 * Up/Down by the rows shown. The cell itself when there is nowhere to go.
	 */
	protected int nextIndex(int keyAndModifiers, int cell) {
		int total = 0;
		for (int g = 0; g < groupCount; g++) {
			total += groupSizes[g];
		}
		if (total == 0) {
			return cell;
		}
		int flat = -1;
		if (cell >= 0 && (short) cell >= 0) {
			flat = 0;
			for (int g = 0; g < (cell >>> 16) && g < groupCount; g++) {
				flat += groupSizes[g];
			}
			flat += cell & 0xFFFF;
		}
		int page = Math.max(1, (getVisibleRect().height / Math.max(1, rowHeight)) * columnsPerRow);
		int next;
		switch (keyAndModifiers & 0xFFFF) {
		case KeyEvent.VK_LEFT:
			next = flat < 0 ? 0 : flat - 1;
			break;
		case KeyEvent.VK_RIGHT:
			next = flat < 0 ? 0 : flat + 1;
			break;
		case KeyEvent.VK_UP:
			next = flat < 0 ? 0 : flat - columnsPerRow;
			break;
		case KeyEvent.VK_DOWN:
			next = flat < 0 ? 0 : flat + columnsPerRow;
			break;
		case KeyEvent.VK_HOME:
			next = 0;
			break;
		case KeyEvent.VK_END:
			next = total - 1;
			break;
		case KeyEvent.VK_PAGE_UP:
			next = flat < 0 ? 0 : Math.max(0, flat - page);
			break;
		case KeyEvent.VK_PAGE_DOWN:
			next = flat < 0 ? 0 : Math.min(total - 1, flat + page);
			break;
		default:
			return cell;
		}
		if (next < 0 || next >= total) {
			return cell;
		}
		for (int g = 0; g < groupCount; g++) {
			if (next < groupSizes[g]) {
				return (g << 16) | next;
			}
			next -= groupSizes[g];
		}
		return cell;
	}

	// ---- Scrollable: the grid follows the width of its viewport and scrolls by rows

	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction) {
		return orientation == SwingConstants.VERTICAL ? Math.max(1, rowHeight) : 10;
	}

	public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction) {
		return orientation == SwingConstants.VERTICAL ? Math.max(1, visible.height - rowHeight) : visible.width;
	}

	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	public boolean getScrollableTracksViewportHeight() {
		return getParent() != null && getPreferredSize().height < getParent().getHeight();
	}

	/** Adds the listener told when a cell is activated (addActionListener). */
	public void setListener(ActionListener l) {
		addActionListener(l);
	}

	public void removeListener(ActionListener l) {
		removeActionListener(l);
	}

	/** Replaces the cells of the group (setItems) and redraws the grid. */
	public void updateItems(int group, Object header, int count, Object[] items, Object extra) {
		setItems(group, header, count, items, extra);
		revalidate();
		repaint();
	}

	// ---- the list layout (SelectionList): the groups are columns stacked from top to bottom, each
	// with an optional header band (headers[c] a String) and itemCounts[c] cells of cellFullSize
	// pixels; a cell index is (column << 16) | row, a header (column + 1 << 16) - 1

	/** State bits of the list (8: a mouse press is being handled). */
	protected int flags;
	protected int[] itemCounts = new int[0];
	protected Object[] headers;
	protected int[] headerYs = new int[0];
	protected int[] columnStarts = new int[0];
	protected int columnCount;
	/** The padding around a cell's renderer, and the height of a cell with it. */
	protected int cellPad;
	protected int cellFullSize;
	/** The right end of the cells and the width the renderer paints in (set at each paint). */
	protected int contentRight;
	protected int innerWidth;
	/** The cell whose popup arrow is highlighted, -1 when none. */
	protected int activeIndex = -1;
	/** The popup button that owns the list while its popup shows it, or null. */
	protected ToolbarButton owner;
	protected CellProvider cellProvider;
	protected final CellRendererPane rendererPane = painter;
	private boolean listMode;

	/** Turns the grid into a list of columns: their headers, cell counts, cell values and extras. */
	protected void initColumns(Object[] headers, int[] counts, Object[][] items, Object[] extras) {
		listMode = true;
		cellProvider = provider;
		int n = counts == null ? 0 : counts.length;
		grow(Math.max(1, n));
		groupSizes = counts == null ? new int[1] : counts;
		if (headers != null) {
			System.arraycopy(headers, 0, headerValues, 0, Math.min(headers.length, headerValues.length));
		}
		for (int c = 0; c < n; c++) {
			if (items != null && c < items.length) {
				groupItems[c] = items[c];
			}
			if (extras != null && c < extras.length) {
				groupExtras[c] = extras[c];
			}
		}
		groupCount = n;
		syncColumns();
	}

	/** The popup button that owns the list (its popup shows the list), or null. */
	public void setOwner(ToolbarButton owner) {
		this.owner = owner;
	}

	private void syncColumns() {
		itemCounts = groupSizes;
		headers = headerValues;
		columnCount = groupCount;
		if (headerYs.length < columnCount) {
			headerYs = new int[columnCount];
			columnStarts = new int[columnCount];
		}
	}

	/**
	 * Lays the columns out (force: even when nothing changed). True when the list's size changed:
	 * it is laid out again and repainted, so the present paint can be skipped.
	 */
	protected boolean isLayoutPending(boolean force) {
		syncColumns();
		int y = 0;
		for (int c = 0; c < columnCount; c++) {
			if (headers != null && c < headers.length && headers[c] instanceof String) {
				headerYs[c] = y;
				y += HEADER_HEIGHT;
			}
			columnStarts[c] = y;
			y += itemCounts[c] * cellFullSize;
		}
		rowHeight = cellFullSize;
		columnsPerRow = 1;
		Dimension now = new Dimension(0, y);
		if (!now.equals(getPreferredSize())) {
			setPreferredSize(now);
			revalidate();
			repaint();
			return true;
		}
		return false;
	}

	private int listIndexAt(int x, int y) {
		isLayoutPending(false);
		for (int c = 0; c < columnCount; c++) {
			if (headers != null && c < headers.length && headers[c] instanceof String && y >= headerYs[c]
					&& y < headerYs[c] + HEADER_HEIGHT) {
				return ((c + 1) << 16) - 1;
			}
			if (cellFullSize > 0 && y >= columnStarts[c] && y < columnStarts[c] + itemCounts[c] * cellFullSize) {
				return (c << 16) | ((y - columnStarts[c]) / cellFullSize);
			}
		}
		return -1;
	}

	private Rectangle listCellBounds(int cell) {
		isLayoutPending(false);
		int c = cell >>> 16;
		if ((short) cell == -1) {
			c = (cell + 1) >>> 16;
			c--;
			return c >= 0 && c < columnCount ? new Rectangle(0, headerYs[c], getWidth(), HEADER_HEIGHT) : null;
		}
		int r = cell & 0xFFFF;
		if (c >= columnCount || r >= itemCounts[c]) {
			return null;
		}
		return new Rectangle(0, columnStarts[c] + r * cellFullSize, getWidth(), cellFullSize);
	}

	/** The first cell of the first column with cells; -1 when the list is empty. */
	protected int getFirstVisible() {
		syncColumns();
		for (int c = 0; c < columnCount; c++) {
			if (itemCounts[c] > 0) {
				return c << 16;
			}
		}
		return -1;
	}

	/** The last cell of the column; -1 when it has none. */
	protected int lastIndexOfColumn(int column) {
		if (column < 0 || column >= columnCount || itemCounts[column] <= 0) {
			return -1;
		}
		return (column << 16) | (itemCounts[column] - 1);
	}

	/** The value of the cell (getCellValue). */
	protected Object getCellContent(int index) {
		return getCellValue(index);
	}

	/** The cell a navigation key (key code) moves to from the cell (nextIndex); the cell itself when none. */
	protected int findNextIndex(int keyCode, int index) {
		return nextIndex(keyCode, index);
	}

	/** Scrolls the cells from a to b (b -1: a alone) into view. */
	protected void ensureVisible(int a, int b) {
		Rectangle r = cellBounds(a);
		if (r == null) {
			return;
		}
		Rectangle rb = b == -1 ? null : cellBounds(b);
		scrollRectToVisible(rb == null ? r : r.union(rb));
	}

	/** Highlights the popup arrow of the cell (-1: none). */
	protected void resetHighlight(int index) {
		if (activeIndex != index) {
			int old = activeIndex;
			activeIndex = index;
			repaintCell(old);
			repaintCell(index);
		}
	}

	/** Repaints the cell's row. */
	protected void repaintRow(int index) {
		repaintCell(index);
	}

	/** Shows the popup menu the provider has for the cell. */
	protected void openItemMenu(int index) {
		commitIndex(index);
	}

	/**
	 * Lets the cell follow the mouse: the tooltip, and whether the pointer is on the cell's popup
	 * arrow (true: the press or click belongs to the arrow).
	 */
	protected boolean dispatchMouse(int index, MouseEvent e, boolean moving) {
		if (index < 0 || (short) index < 0) {
			return false;
		}
		return updateHover(index, e, moving);
	}

	/** Tells the listeners of a list event (0 selection changed, 1 open, 2 delete, 3 click beside the cells). */
	protected void fireEvent(int kind, Object arg) {
		activateIndex(-1, String.valueOf(kind));
	}

	/** Draws the popup arrow of a selected cell at the right end of its row. */
	protected void paintPopupArrow(Graphics g, int index, int x, int y) {
		int ax = x + contentRight - 16;
		int h = Math.max(8, cellFullSize - 6);
		g.setColor(app.ui.ThemeManager.selectionBackgroundColor);
		g.drawRect(ax, y + 3, 12, h);
		int cy = y + 3 + h / 2;
		g.setColor(app.ui.ThemeManager.windowTextColor);
		for (int i = 0; i < 4; i++) {
			g.drawLine(ax + 3 + i, cy - 1 + i, ax + 9 - i, cy - 1 + i);
		}
	}

	/** The left indent of the cells. */
	protected int getIndent() {
		return 0;
	}

	/** Moves the hover to the cell (cause: 0 the mouse); the subclasses keep it. */
	protected void setHoverIndex(int index, int cause) {
	}

	/** The text an empty list shows (its hint), or null. */
	protected String title;

	/** Paints the area of an empty list: its background and its hint text, word-wrapped to the width. */
	protected void paintEmptyArea(Graphics g, int width, int y) {
		g.setColor(getBackground());
		g.fillRect(0, y, Math.max(width, getWidth()), Math.max(0, getHeight() - y));
		if (title == null || title.length() == 0) {
			return;
		}
		g.setColor(app.ui.ThemeManager.windowTextColor);
		java.awt.FontMetrics fm = g.getFontMetrics();
		int lineY = y + 4 + fm.getAscent();
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < title.length(); i++) {
			line.append(title.charAt(i));
			if (fm.stringWidth(line.toString()) > width - 8 && line.length() > 1) {
				line.setLength(line.length() - 1);
				g.drawString(line.toString(), 4, lineY);
				lineY += fm.getHeight();
				line.setLength(0);
				line.append(title.charAt(i));
			}
		}
		g.drawString(line.toString(), 4, lineY);
	}
}
