package app.ui.layout3;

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
}
