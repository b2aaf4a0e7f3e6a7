package emo.ss1.cells;

/**
 * Row-major iterator that traverses a rectangular area in the grid.
 */
class RowRangeIterator implements CellIterator {

	/**
	 * Start block row.
	 */
	private int blockRowStart;

	/**
	 * End block row.
	 */
	private int blockRowEnd;

	/**
	 * Start block column.
	 */
	private int blockColStart;

	/**
	 * End block column.
	 */
	private int blockColEnd;

	/**
	 * Current block row.
	 */
	private int currentRow;

	/**
	 * Current block column.
	 */
	private int currentColumn;

	/**
	 * Row and column within the current block.
	 */
	private int[] cursor;

	/**
	 * Current cell value.
	 */
	private Object value;

	/**
	 * Start sub-block row.
	 */
	private int rowStart;

	/**
	 * End sub-block row.
	 */
	private int rowEnd;

	/**
	 * Start sub-block column.
	 */
	private int colStart;

	/**
	 * End sub-block column.
	 */
	private int colEnd;

	/**
	 * <code>true</code> indicates that next(), getRow() or getColumn() has been
	 * called, so that the next call to hasNext() moves past the current cell.
	 */
	private boolean advanced;

	final CellGrid grid;

	/**
	 * Creates an iterator over the given area of the grid.
	 * 
	 * @param grid  host to iterate on.
	 * @param r1		top left row.
	 * @param c1		top left column.
	 * @param r2		bottom right row.
	 * @param c2		bottom right column.
	 */
	public RowRangeIterator(final CellGrid grid, final int r1, final int c1,
			final int r2, final int c2) {
		this.grid = grid;
		blockRowStart = r1 >> grid.rowShift;
		// Shifting left and then unsigned right keeps only the low bits. With rowShift 4 and
		// rowMaskShift 28, r1 37 gives block row 2 and offset 5.
		rowStart = r1 << grid.rowMaskShift >>> grid.rowMaskShift;

		blockColStart = c1 >> grid.colShift;
		colStart = c1 << grid.colMaskShift >>> grid.colMaskShift;

		blockRowEnd = r2 >> grid.rowShift;
		rowEnd = r2 << grid.rowMaskShift >>> grid.rowMaskShift;

		blockColEnd = c2 >> grid.colShift;
		colEnd = c2 << grid.colMaskShift >>> grid.colMaskShift;

		currentRow = blockRowStart;
		currentColumn = blockColStart;

		cursor = new int[] { rowStart, colStart };
	}

	@Override
	public boolean hasNext() {
		if (advanced) {
			++cursor[1];
			advanced = false;
		}

		for (int i = currentRow; i <= blockRowEnd; i++) { // Rows
			// Block rows outside the grid, including negative ones, are passed over.
			if (i < grid.blocks.length && i >= 0) {
				if (grid.blocks[i] != null) {
					for (int j = currentColumn; j <= blockColEnd; j++) {
						if (j >= 0) { // Columns
							final CellGridBlock block = grid.getBlock(i, j, false);
							if (block != null) {
								// Here startCol is the upper column bound and endCol the lower
								// one. colEnd applies only in the last block column and colStart
								// only in the first.
								final int startCol = j == blockColEnd ? colEnd
										: grid.blockCols - 1;
								final int endCol = j == blockColStart
										? colStart : 0;
								// All cells of one block are visited before the next block column
								// is entered.
								while ((value = block.nextFrom(
										cursor)) != null) {
									// Once the cursor passes rowEnd in the last block row,
									// iteration ends.
									if (i == blockRowEnd
											&& cursor[0] > rowEnd)
										return false;
									// A cell left of the range moves the cursor to the lower
									// bound.
									if (cursor[1] < endCol) {
										// Skip to the first column of the range
										cursor[1] = endCol;
										continue;
									}
									if (cursor[1] <= startCol) {
										currentRow = i;
										currentColumn = j;
										return true;
									}
									// Past the upper bound, move to the next in-block row at the
									// lower bound.
									cursor[0]++;
									cursor[1] = endCol;
								}
							}
							// The next block column starts at column 0, and at rowStart only
							// within the first block row.
							cursor[0] = i != blockRowStart ? 0 : rowStart;
							cursor[1] = 0;
						}
					}
					// The next block row starts at the first block column with row 0.
					currentColumn = blockColStart;
					cursor[0] = 0;
					cursor[1] = colStart;
				}
			}
		}
		return false;
	}

	@Override
	public Object next() {
		advanced = true;
		return value;
	}

	@Override
	public int getRow() {
		advanced = true;
		return (currentRow << grid.rowShift | cursor[0]) - 1;
	}

	@Override
	public int getColumn() {
		advanced = true;
		return (currentColumn << grid.colShift | cursor[1]) - 1;
	}

	@Override
	public void remove() {
	}

}
