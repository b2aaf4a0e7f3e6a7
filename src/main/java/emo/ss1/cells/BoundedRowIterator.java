package emo.ss1.cells;

/**
 * Row-major iterator that traverses a rectangular area in the grid, limited to
 * the populated block rows.
 */
class BoundedRowIterator implements CellIterator {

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
	boolean scanRows = true;

	/**
	 * Last row to scan within the current block row.
	 */
	int rowLimit = -1;

	/**
	 * Largest row seen in the current block row.
	 */
	int maxRowSeen = -1;  

	/**
	 * Creates an iterator over the given area of the grid.
	 * 
	 * @param grid host to iterate on.
	 * @param r1		top left row.
	 * @param c1		top left column.
	 * @param r2		bottom right row.
	 * @param c2		bottom right column.
	 */
	public BoundedRowIterator(final CellGrid grid, final int r1, final int c1,
			final int r2, final int c2) {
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

		final int firstBlock = grid.getFirstBlock();
		// Block rows before the first block the grid reports are skipped.
		currentRow = Math.max(blockRowStart, firstBlock);
		// A negative first block makes lastBlockRow -1, so hasNext finds nothing.
		if (firstBlock < 0)
			blockRowEnd = -1;
		lastBlockRow = Math.min(blockRowEnd, grid.blocks.length - 1);
		
		currentColumn = blockColStart;

		cursor = new int[] { currentRow == blockRowStart ? rowStart : 0, colStart };
	}

	@Override
	public boolean hasNext() {
		if (advanced) {
			// Iteration is row-major, so advancing moves one column right.
			++cursor[1];
			advanced = false;
		}

		for (int i = currentRow; i <= lastBlockRow; i++) { // Every row
			if (grid.blocks[i] != null) {
				// Block columns past those this row has, or past blockColEnd, are not visited.
				final int n = Math.min(blockColEnd, grid.blocks[i].length - 1);
				// rowLimit is recomputed only while scanRows is set, that is on the first in-block
				// row pass of each block row.
				if (scanRows)
					rowLimit = i != blockRowEnd ? grid.blockRows - 1 : rowEnd;
				while (cursor[0] <= rowLimit) { // Every row in block
					for (int j = currentColumn; j <= n; j++) { // Every column
						final CellGridBlock block = grid.getBlock(i, j, false);
						final int maxRow = block != null ? block.maxRow() : -1;
						// The first sweep across block columns records the largest maxRow among
						// the blocks and clamps rowLimit to it, so rows that no block holds are
						// not swept.
						if (scanRows) {
							maxRowSeen = Math.max(maxRowSeen, maxRow);
							if (j == n) {
								// Found the exact bounds
								rowLimit = Math.min(rowLimit, maxRowSeen);
								scanRows = false;
							}
						}
						// A missing block gives maxRow -1, so it is never read.
						if (cursor[0] <= maxRow) {
							value = block.nextInRow(cursor[0], cursor);
							// Cells right of colEnd in the last block column are not returned.
							if (value != null && (j < blockColEnd || j == blockColEnd
									&& cursor[1] <= colEnd)) {
								currentRow = i;
								currentColumn = j;
								return true;
							}
						}
						// Later block columns start at column 0.
						cursor[1] = 0;
					}
					// The next in-block row restarts at colStart in the first block column.
					cursor[0]++;
					cursor[1] = colStart;
					currentColumn = blockColStart;
				}
				// Block rows after the first start at in-block row 0, and the bound scan is
				// re-armed.
				cursor[0] = 0;
				cursor[1] = colStart;
				scanRows = true;
				maxRowSeen = -1;
			}
		}
		currentRow = lastBlockRow + 1;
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
