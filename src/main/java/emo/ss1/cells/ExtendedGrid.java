package emo.ss1.cells;

import app.editor.ExtendedAttribute;

import java.util.Arrays;

/**
 * A cell grid built of {@link SearchableBlock}s that can search for rows by the
 * state of their first cell.
 */
public class ExtendedGrid extends CellGrid {

	/**
	 * <code>true</code> until {@link #takeInitialFlag()} is called, and again
	 * after the index was reset from an empty state.
	 */
	private boolean initialFlag = true;

	/**
	 * Creates a new instance of this grid with the default dimensions.
	 */
	public ExtendedGrid() {
		this(10, 8);
	}

	/***
	 * Creates a new instance of this grid with the given block dimensions.
	 * 
	 * @param blockRows the row dimension of each block.
	 * @param blockCols the column dimension of each block.
	 */
	public ExtendedGrid(int blockRows, int blockCols) {
		super(blockRows, blockCols);
	}

	@Override
	SearchableBlock createBlock() {
		// previousEmptyIndex and nextEmptyIndex cast each block to SearchableBlock, so the blocks
		// of this grid must come from here.
		return new SearchableBlock(blockRows, blockCols);
	}

	/**
	 * Returns the cells of the given row as an array of
	 * {@link ExtendedAttribute}.
	 * 
	 * @return an array of {@link ExtendedAttribute} containing the row cells or
	 *         {@code null} if the grid returns none.
	 */
	@Override
	public ExtendedAttribute[] getRowCells(int row) {
		ExtendedAttribute[] result = null;
		Object[] objects = super.getRowCells(row);
		if (objects != null) {
			ExtendedAttribute[] template = new ExtendedAttribute[objects.length];
			// Copying into an ExtendedAttribute[] class gives an array of that runtime type, so
			// the cast holds. An element of another type throws ArrayStoreException.
			result = (ExtendedAttribute[]) Arrays.copyOf(objects, objects.length,
					template.getClass());
		}
		return result;
	}

	@Override
	public void onIndexReset(int oldSize) {
		// Only a reset from an empty index re-arms takeInitialFlag.
		if (oldSize == 0)
			initialFlag = true;
	}

	/**
	 * Walks the row indexes from the given one on and returns the first whose
	 * row size is positive.
	 * 
	 * @param row the sheet row to start the search from.
	 * 
	 * @return the row found or -1.
	 */
	public int lastNonEmptyRow(int row) {
		// The loop ends when nextRowIndex returns a negative value, and rows of size 0 are passed
		// over.
		for (int i = nextRowIndex(row); i >= 0; i = nextRowIndex(i + 1)) { // Row storage
			if (rowSize(i) > 0)
				return i;
		}
		return -1;
	}

	/**
	 * Searches backwards from the given row, block by block, for a row whose
	 * first cell is not blank.
	 * 
	 * @param row the base row to search from.
	 * 
	 * @return the row found, a row derived from the first missing block met, or
	 *         -1.
	 */
	public int previousEmptyIndex(int row) {
		SearchableBlock block;
		int j = row >> rowShift;
		// For example, with rowShift 4 and rowMaskShift 28, row 37 gives block 2 and in-block row
		// 5.
		int start = row << rowMaskShift >>> rowMaskShift;
		for (int i = j; i >= 0; i--) {
			block = (SearchableBlock) getBlock(i, 0, false);
			if (block != null) {
				int res = block.findEmptyBefore(start);
				if (res >= 0) {
					// For example, block 3, found row 5 and rowShift 4 give 48 | 5 = 53.
					res = i << rowShift | res;
					return res;
				}
				// Earlier blocks are searched from their last row.
				start = blockRows - 1;
			} else {// missing rows
				return ((i + 1 << rowShift) - 1);
			}
		}
		return -1;
	}

	/**
	 * Searches forwards from the given row, block by block, for a row whose
	 * first cell is not blank.
	 * 
	 * @param row the base row to search from.
	 * 
	 * @return the row found, the given row or the first row of a missing block,
	 *         the first row past all blocks if it does not exceed 1048576, or -1.
	 */
	public int nextEmptyIndex(int row) {
		SearchableBlock block;
		int j = row >> rowShift;
		int start = row << rowMaskShift >>> rowMaskShift;
		int n = blocks.length;
		for (int i = j; i < n; i++) {
			block = (SearchableBlock) getBlock(i, 0, false);
			// A missing starting block returns the given row itself, and a later missing block
			// returns its first row.
			if (block != null) {
				int res = block.findEmptyAfter(start);
				if (res >= 0) {
					res = i << rowShift | res;
					return res;
				}
				// Later blocks are searched from their first row.
				start = 0;
			} else // missing rows
				return i == j ? row : (i << rowShift);
		}

		// A start past every block is returned unchanged.
		if (j >= n)
			return row;
		// This is the first row past all blocks, for example 5 blocks with rowShift 4 gives 80.
		// Above 1048576 the result is -1.
		int total = n << rowShift;
		if (total <= 1048576) // 1m
			return total;

		return -1;
	}

	/***
	 * Returns the larger of the extent reported by the grid and the size of the
	 * first row.
	 * 
	 * @param row    the first argument passed to the grid.
	 * @param column the second argument passed to the grid.
	 * @return maximum used index.
	 */
	public int maxExtent(int row, int column) {
		return Math.max(super.getExtent(row, column), rowSize(0));
	}

	/**
	 * Makes the row hold the cells from column 0 on (null: an empty row), the counterpart of
	 * getRowCells; onRowsChanged tells subclasses that keep extents.
	 */
	public void setRow(int row, ExtendedAttribute[] cells) {
		int count = cells == null ? 0 : cells.length;
		int size = Math.max(rowSize(row), count);
		for (int c = 0; c < size; c++) {
			replaceCell(row, c, c < count ? cells[c] : null);
		}
		onRowsChanged(row);
	}

	/** The last row holding a cell in the column (SheetModel keeps the one of column 0 cached). */
	public int getCachedHeight(int column) {
		return getLastRowInColumns(column, column);
	}

	/***
	 * Returns whether the initial flag is set and clears it, so that clients
	 * can run their initial setup once.
	 * 
	 * @return {@code true} if the clients can setup their initial model now.
	 */
	public boolean takeInitialFlag() {
		// This is true only once until onIndexReset is called with oldSize 0.
		boolean value = initialFlag;
		if (value) {
			initialFlag = false;
		}
		return value;
	}

	/***
	 * Returns the row dimension of the blocks of this grid.
	 * 
	 * @return row count.
	 */
	public int getRowCount() {
		return blockRows;
	}

	/***
	 * Returns the column dimension of the blocks of this grid.
	 * 
	 * @return column count.
	 */
	public int getColumnCount() {
		return blockCols;
	}

}
