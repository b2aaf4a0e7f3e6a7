/*
 * Holds the scroll and split state of one sheet in one view, with four fixed pane slots indexed 0
 * to 3 in parallel arrays for pane range, selection list and cursor row and column. Pane 0 exists
 * from construction, and the other slots stay null until setOrigin, setScrollPosition, resetPane
 * or setState fills them. getState flattens everything into a 12-element Object array, and
 * setState rebuilds the panes from that array. clone deep-copies the per-pane data so a copy can
 * be moved to another sheet through bindTo without touching this one.
 */
package app.ui.layout3;

import java.util.Vector;

import app.paste.CellRange;
import emo.ss1.Sheet;

/**
 * The view setting of one sheet in one window (view) of the book: up to four panes (0 top-left,
 * 1 top-right, 2 bottom-left, 3 bottom-right) as cell ranges that keep their corner cell and
 * scroll offsets, the active pane, each pane's selection and cell cursor, and how the view is
 * split or frozen.
 */
public class SheetScrollLayout implements ScrollLayout, Cloneable {

	private Sheet sheet;
	private int viewId;
	/**
	 * Slots are indexed by pane number; getRange returns null for an index outside 0 to 3, while
	 * the other per-pane methods throw ArrayIndexOutOfBoundsException for it.
	 */
	private CellRange[] panes = new CellRange[4];
	private Vector[] selections = new Vector[4];
	private int[] cursorRows = new int[4];
	private int[] cursorColumns = new int[4];
	private int paneIndex;
	private int splitMode;
	private boolean clipped;
	private int splitColumn;
	private int splitRow;
	private int splitX;
	private int splitY;
	private int left;
	private int top;
	private int width;
	private int height;
	private int offsetX;
	private int offsetY;

	public SheetScrollLayout() {
		// Only pane 0 is created, so a new layout has one pane whose range, single selection and
		// cursor are all at 0, 0.
		resetPane(0);
	}

	public SheetScrollLayout(Sheet sheet, int viewId) {
		this();
		this.sheet = sheet;
		this.viewId = viewId;
	}

	public CellRange[] getRanges() {
		return panes;
	}

	public CellRange getRange(int paneIndex) {
		return paneIndex >= 0 && paneIndex < panes.length ? panes[paneIndex] : null;
	}

	public int getPaneIndex() {
		return paneIndex;
	}

	public void setPaneIndex(int paneIndex) {
		this.paneIndex = paneIndex;
	}

	public void setViewport(int x, int y, int width, int height) {
		this.left = x;
		this.top = y;
		this.width = width;
		this.height = height;
	}

	public void setOffset(int x, int y) {
		this.offsetX = x;
		this.offsetY = y;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public Object clone() {
		try {
			// super.clone copies the primitive fields and shares the sheet reference; the arrays
			// are replaced below so the copy and the original do not share pane ranges, selection
			// vectors or cursor slots.
			SheetScrollLayout copy = (SheetScrollLayout) super.clone();
			copy.panes = new CellRange[4];
			copy.selections = new Vector[4];
			for (int i = 0; i < 4; i++) {
				if (panes[i] != null) {
					copy.panes[i] = (CellRange) panes[i].clone();
				}
				if (selections[i] != null) {
					Vector ranges = new Vector(selections[i].size());
					for (int j = 0; j < selections[i].size(); j++) {
						Object range = selections[i].get(j);
						// Non-CellRange elements are copied by reference only.
						ranges.add(range instanceof CellRange ? ((CellRange) range).clone() : range);
					}
					copy.selections[i] = ranges;
				}
			}
			copy.cursorRows = (int[]) cursorRows.clone();
			copy.cursorColumns = (int[]) cursorColumns.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public ScrollLayout bindTo(Sheet sheet) {
		// The clone is retargeted, so this layout keeps its own sheet.
		SheetScrollLayout copy = (SheetScrollLayout) clone();
		copy.sheet = sheet;
		return copy;
	}

	public Sheet getSheet() {
		return sheet;
	}

	public void setSheet(Sheet sheet) {
		this.sheet = sheet;
	}

	public int getViewId() {
		return viewId;
	}

	public void setViewId(int viewId) {
		this.viewId = viewId;
	}

	public int getSplitMode() {
		return splitMode;
	}

	public void setSplitMode(int splitMode) {
		this.splitMode = splitMode;
	}

	public boolean isFrozen() {
		// Tests bits 2 and 3 of the mode.
		return (splitMode & 12) != 0;
	}

	public void setFrozen(boolean frozen) {
		if (!frozen) {
			splitMode &= ~12;
		} else if ((splitMode & 12) == 0) {
			// Moves the low two bits up by two, so mode 1 becomes 4 and mode 3 becomes 12; a mode
			// that already has either high bit set is left as it is.
			splitMode = (splitMode & 3) << 2;
		}
	}

	public boolean isClipped() {
		return clipped;
	}

	public void setClipped(boolean clipped) {
		this.clipped = clipped;
	}

	public int getFrozenRow() {
		return splitRow;
	}

	public int getFrozenColumn() {
		return splitColumn;
	}

	public void setSplitCell(int column, int row) {
		this.splitColumn = column;
		this.splitRow = row;
	}

	public int getSplitX() {
		return splitX;
	}

	public int getSplitY() {
		return splitY;
	}

	public void setSplitPosition(int x, int y) {
		this.splitX = x;
		this.splitY = y;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Vector getSelections(int paneIndex) {
		// Creates an empty list on first access, so this never returns null and getState reads an
		// empty selection for a pane whose list was cleared.
		if (selections[paneIndex] == null) {
			selections[paneIndex] = new Vector();
		}
		return selections[paneIndex];
	}

	public void setSelections(int paneIndex, Vector ranges) {
		selections[paneIndex] = ranges;
	}

	public int getCursorRow(int paneIndex) {
		return cursorRows[paneIndex];
	}

	public int getCursorColumn(int paneIndex) {
		return cursorColumns[paneIndex];
	}

	public void setCursor(int paneIndex, int row, int column) {
		cursorRows[paneIndex] = row;
		cursorColumns[paneIndex] = column;
	}

	public void resetPane(int paneIndex) {
		panes[paneIndex] = new CellRange(0, 0, 0, 0);
		panes[paneIndex].setPaneIndex(paneIndex);
		Vector ranges = new Vector();
		ranges.add(new CellRange(0, 0, 0, 0));
		selections[paneIndex] = ranges;
		cursorRows[paneIndex] = 0;
		cursorColumns[paneIndex] = 0;
	}

	public void clearPane(int paneIndex) {
		panes[paneIndex] = null;
		selections[paneIndex] = null;
		cursorRows[paneIndex] = 0;
		cursorColumns[paneIndex] = 0;
		// The active pane falls back to 0 when its slot is cleared, so it never points at an empty
		// slot through this method.
		if (this.paneIndex == paneIndex) {
			this.paneIndex = 0;
		}
	}

	public void setOrigin(int paneIndex, int row, int column) {
		// Creating the pane on demand also gives it a default selection and cursor.
		if (panes[paneIndex] == null) {
			resetPane(paneIndex);
		}
		panes[paneIndex].startRow = row;
		panes[paneIndex].startCol = column;
	}

	public void setScrollPosition(int paneIndex, int x, int y) {
		if (panes[paneIndex] == null) {
			resetPane(paneIndex);
		}
		panes[paneIndex].setScrollX(x);
		panes[paneIndex].setScrollY(y);
	}

	/**
	 * The values: view id, active pane, split mode, clipped, split column, split row, split x,
	 * split y, then for each of the four panes null (no pane) or {first row, first column,
	 * scroll x, scroll y, cursor row, cursor column, selected ranges as int[4] each}.
	 */
	public Object[] getState() {
		// Slots 8 to 11 hold panes 0 to 3; a missing pane leaves its slot null, which setState
		// reads as a pane to clear.
		Object[] state = new Object[12];
		state[0] = Integer.valueOf(viewId);
		state[1] = Integer.valueOf(paneIndex);
		state[2] = Integer.valueOf(splitMode);
		state[3] = Boolean.valueOf(clipped);
		state[4] = Integer.valueOf(splitColumn);
		state[5] = Integer.valueOf(splitRow);
		state[6] = Integer.valueOf(splitX);
		state[7] = Integer.valueOf(splitY);
		for (int i = 0; i < 4; i++) {
			CellRange pane = panes[i];
			if (pane == null) {
				continue;
			}
			Vector ranges = getSelections(i);
			// Six fixed values, then four per range; a pane with one selected range gives an array
			// of 10.
			int[] values = new int[6 + 4 * ranges.size()];
			values[0] = pane.getStartRow();
			values[1] = pane.getStartColumn();
			values[2] = pane.getScrollX();
			values[3] = pane.getScrollY();
			values[4] = cursorRows[i];
			values[5] = cursorColumns[i];
			for (int j = 0; j < ranges.size(); j++) {
				// Every selection element must be a CellRange here.
				CellRange range = (CellRange) ranges.get(j);
				values[6 + 4 * j] = range.getStartRow();
				values[7 + 4 * j] = range.getStartColumn();
				values[8 + 4 * j] = range.getEndRow();
				values[9 + 4 * j] = range.getEndColumn();
			}
			state[8 + i] = values;
		}
		return state;
	}

	public void setState(Object[] state) {
		// A null or short array leaves the layout unchanged.
		if (state == null || state.length < 12) {
			return;
		}
		viewId = ((Integer) state[0]).intValue();
		splitMode = ((Integer) state[2]).intValue();
		clipped = ((Boolean) state[3]).booleanValue();
		splitColumn = ((Integer) state[4]).intValue();
		splitRow = ((Integer) state[5]).intValue();
		splitX = ((Integer) state[6]).intValue();
		splitY = ((Integer) state[7]).intValue();
		for (int i = 0; i < 4; i++) {
			int[] values = (int[]) state[8 + i];
			if (values == null) {
				clearPane(i);
				continue;
			}
			// Starting from a reset pane discards any previous range and selection before the
			// stored values are applied.
			resetPane(i);
			setOrigin(i, values[0], values[1]);
			setScrollPosition(i, values[2], values[3]);
			setCursor(i, values[4], values[5]);
			Vector ranges = new Vector();
			// Reads whole groups of four only; an array of length 10 yields one range starting at
			// index 6, and a trailing incomplete group is ignored.
			for (int j = 6; j + 3 < values.length; j += 4) {
				ranges.add(new CellRange(values[j], values[j + 1], values[j + 2], values[j + 3]));
			}
			selections[i] = ranges;
		}
		// Set last because clearPane above may reset the active pane to 0.
		paneIndex = ((Integer) state[1]).intValue();
	}
}
