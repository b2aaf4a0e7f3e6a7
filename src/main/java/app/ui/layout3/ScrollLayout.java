package app.ui.layout3;

import java.util.Vector;

public interface ScrollLayout {
	int SIZE_1 = 262;
	int SIZE_2 = 256;
	/**
	 * 120 - 30 = 90, the same as SIZE_21.
	 */
	int SIZE_3 = 120 - 30;
	int SIZE_4 = 96;
	int SIZE_5 = 10;
	int SIZE_6 = 76;
	int SIZE_7 = 75;
	/**
	 * Follows SIZE_5: 10 - 8 = 2.
	 */
	int SIZE_8 = ScrollLayout.SIZE_5 - 8;
	int SIZE_9 = 18;
	int SIZE_10 = 10;
	/**
	 * Follows SIZE_5: 10 - 7 = 3, so it stays one above SIZE_8.
	 */
	int SIZE_11 = ScrollLayout.SIZE_5 - 7;
	int SIZE_12 = 79;
	int SIZE_13 = 81;
	int SIZE_14 = 59;
	int SIZE_15 = 174;
	int SIZE_16 = 270;
	int SIZE_17 = 80;
	int SIZE_18 = 20;
	int SIZE_19 = 92;
	int SIZE_20 = 57;
	int SIZE_21 = 120 - 30;

	/** The panes of the sheet view (1, 2 or 4 when split), as cell ranges with their scroll state. */
	app.paste.CellRange[] getRanges();

	/** The pane with the given index. */
	app.paste.CellRange getRange(int paneIndex);

	/** The index of the active pane (where the cell cursor is). */
	int getPaneIndex();

	/** Places the panes in the area x, y, width, height of the view. */
	void setViewport(int x, int y, int width, int height);

	/** The offset of the cells from the view's corner (the width of the row header, the height of the column header). */
	void setOffset(int x, int y);

	/** Makes the given pane the active one. */
	void setPaneIndex(int paneIndex);

	/** A copy with panes of its own. */
	Object clone();

	/** A copy of this setting for another sheet (same panes, selections and split). */
	ScrollLayout bindTo(emo.ss1.Sheet sheet);

	/** The sheet this setting belongs to. */
	emo.ss1.Sheet getSheet();

	void setSheet(emo.ss1.Sheet sheet);

	/** The id of the window (view) of the book this setting belongs to. */
	int getViewId();

	void setViewId(int viewId);

	/**
	 * The split bits: 1 rows split by a bar, 2 columns split by a bar, 4 rows frozen, 8 columns frozen
	 * (the frozen ones leave no bar, hence no 5 pixel gap).
	 */
	int getSplitMode();

	void setSplitMode(int splitMode);

	/** Whether panes are frozen (split bits 4 or 8). */
	boolean isFrozen();

	/** Unfreezing drops the frozen bits; freezing turns the split bars into frozen panes. */
	void setFrozen(boolean frozen);

	boolean isClipped();

	void setClipped(boolean clipped);

	/** The first row below the split (frozen or split panes). */
	int getFrozenRow();

	/** The first column right of the split. */
	int getFrozenColumn();

	/** The cell where the panes split: column first, then row. */
	void setSplitCell(int column, int row);

	/** Pixel position of the vertical split bar (from the left of the cells). */
	int getSplitX();

	/** Pixel position of the horizontal split bar (from the top of the cells). */
	int getSplitY();

	void setSplitPosition(int x, int y);

	/** The area the panes are placed in (see setViewport). */
	int getLeft();

	int getTop();

	int getWidth();

	int getHeight();

	/** The selected ranges (CellRange) of a pane. */
	Vector getSelections(int paneIndex);

	void setSelections(int paneIndex, Vector ranges);

	/** The cell cursor of a pane. */
	int getCursorRow(int paneIndex);

	int getCursorColumn(int paneIndex);

	void setCursor(int paneIndex, int row, int column);

	/** Gives the pane a fresh start: A1 at its corner, no scrolling, the cursor in A1 selected. */
	void resetPane(int paneIndex);

	/** Drops the pane (a view that is not split has only pane 0). */
	void clearPane(int paneIndex);

	/** The cell at the top-left corner of the pane. */
	void setOrigin(int paneIndex, int row, int column);

	/** How far the pane is scrolled, in pixels. */
	void setScrollPosition(int paneIndex, int x, int y);

	/** The whole setting as values (to be stored with a custom view), and back. */
	Object[] getState();

	void setState(Object[] state);
}
