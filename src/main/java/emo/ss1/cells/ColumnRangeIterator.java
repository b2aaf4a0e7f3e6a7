package emo.ss1.cells;

/**
 * Column-major iterator that traverses a rectangular area in the grid.
 */
class ColumnRangeIterator implements CellIterator {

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
	 * Row and column within the current block.
	 */
	private int[] cursor;

	/**
	 * Current cell value.
	 */
	private Object value;

	/**
	 * <code>true</code> indicates that next(), getRow() or getColumn() has been
	 * called, so that the next call to hasNext() moves past the current cell.
	 */
	private boolean advanced;

	final CellGrid grid;

	/**
	 * Last block row to scan.
	 */
	private int lastBlockRow;

	/**
	 * Flag indicating whether rows should be scanned for their column limits.
	 */
	private boolean scanRows = true;

	/**
	 * The maximum block column seen.
	 */
	private int maxBlockCol = -1;

	/**
	 * First block row to scan.
	 */
	private int firstBlockRow = -1;

	/**
	 * Flag indicating whether columns should be scanned for their row limits.
	 */
	boolean scanCols = true;

	/**
	 * Last column to scan within the current block column.
	 */
	int colLimit = -1;

	/**
	 * Largest column seen in the current block column.
	 */
	int maxColSeen = -1;

	/**
	 * Last block column to scan.
	 */
	private int blockColLimit;

	/**
	 * Creates an iterator over the given area of the grid.
	 * 
	 * @param grid host to iterate on.
	 * @param r1		top left row.
	 * @param c1		top left column.
	 * @param r2		bottom right row.
	 * @param c2		bottom right column.
	 */
	public ColumnRangeIterator(final CellGrid grid, final int r1,
			final int c1, final int r2, final int c2) {
		this.grid = grid;
		cursor = new int[2];

		blockRowStart = r1 >> grid.rowShift;
		rowStart = r1 << grid.rowMaskShift >>> grid.rowMaskShift;

		blockColStart = c1 >> grid.colShift;
		colStart = c1 << grid.colMaskShift >>> grid.colMaskShift;

		blockRowEnd = r2 >> grid.rowShift;
		rowEnd = r2 << grid.rowMaskShift >>> grid.rowMaskShift;

		blockColEnd = c2 >> grid.colShift;
		colEnd = c2 << grid.colMaskShift >>> grid.colMaskShift;

		// If both blockRowStart and getFirstBlock() are negative, blockColLimit becomes -1 below
		// and hasNext returns false at once.
		firstBlockRow = Math.max(blockRowStart, grid.getFirstBlock());
		if (firstBlockRow > blockRowStart)
			rowStart = 0;
		currentRow = firstBlockRow;
		currentColumn = blockColStart;

		cursor = new int[] { rowStart, colStart };

		// Block rows past the grid are never read.
		lastBlockRow = Math.min(blockRowEnd, grid.blocks.length - 1);
		blockColLimit = firstBlockRow < 0 ? -1 : blockColEnd;
	}

	@Override
	public boolean hasNext() {
		if (advanced) {
			// Iteration is column-major, so advancing moves down one row.
			++cursor[0];
			advanced = false;
		}

		for (int j = currentColumn; j <= blockColLimit; j++) { // Every column
			if (scanCols) {
				// colLimit is recomputed only while scanCols is set, that is on the first column
				// pass of each block column.
				colLimit = j != blockColEnd ? grid.blockCols - 1 : colEnd;
			}
			while (cursor[1] <= colLimit) {
				for (int i = currentRow; i <= lastBlockRow; i++) { // Every row
					// During the first sweep only, the widest block row is recorded. At the last
					// block row, blockColLimit is clamped to it, so block columns that no row has
					// are not visited.
					if (scanRows) {
						if (grid.blocks[i] != null) {
							if (grid.blocks[i].length > 0)
								maxBlockCol = Math.max(maxBlockCol,
										grid.blocks[i].length - 1);
						}
						if (i == lastBlockRow) {
							// Found the true bounds
							blockColLimit = Math.min(blockColLimit,
									maxBlockCol);
							scanRows = false;
						}
					}
					final CellGridBlock block = grid.getBlock(i, j, false);
					final int maxCol = block != null ? block.maxColumn() : -1;
					// The first column sweep of a block column records the largest maxColumn among
					// its blocks and clamps colLimit to it. This is re-armed when the loop moves
					// to the next block column.
					if (scanCols) {
						maxColSeen = Math.max(maxColSeen, maxCol);
						if (i == lastBlockRow) {
							// Found the exact bounds
							colLimit = Math.min(colLimit, maxColSeen);
							scanCols = false;
						}
					}
					// A missing block gives maxCol -1, so it is never read.
					if (cursor[1] <= maxCol) {
						value = block.nextInColumn(cursor[1], cursor);
						// Cells below rowEnd in the last block row are not returned.
						if (value != null && (i < blockRowEnd || i == blockRowEnd
								&& cursor[0] <= rowEnd)) {
							currentRow = i;
							currentColumn = j;
							return true;
						}
					}
					// Block rows after the first start at in-block row 0.
					cursor[0] = 0;
				}
				// The next column restarts at firstBlockRow, at rowStart.
				cursor[0] = rowStart;
				cursor[1]++;
				currentRow = firstBlockRow;
			}
			// The next block column starts at column 0 with a fresh bound scan.
			cursor[0] = rowStart;
			cursor[1] = 0;
			scanCols = true;
			maxColSeen = -1;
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
