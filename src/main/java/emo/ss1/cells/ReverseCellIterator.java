package emo.ss1.cells;

/**
 * Backwards row-major iterator over the cells of a grid.
 */
final class ReverseCellIterator implements CellIterator {

	/**
	 * Current block row.
	 */
	private int row;

	/**
	 * Current block column.
	 */
	private int column;

	/**
	 * Row and column within the current block.
	 */
	private int[] cursor;

	/**
	 * Current cell value.
	 */
	private Object value;

	/**
	 * <code>true</code> indicates that the column scan of the next non-empty
	 * block row starts again from its last block.
	 */
	private boolean restart;

	/**
	 * <code>true</code> indicates that {@link #next()}, {@link #getRow()} or
	 * {@link #getColumn()} has been called, so that the next call to
	 * {@link #hasNext()} moves past the current cell.
	 */
	private boolean advanced;

	final CellGrid grid;

	/**
	 * Creates an iterator over the given grid.
	 * 
	 * @param grid host to iterate on.
	 */
	ReverseCellIterator(final CellGrid grid) {
		this.grid = grid;
		row = grid.blocks.length - 1;
		// The cursor starts at blockRows and blockCols, past the last in-block index. It is reset
		// to the same values before each earlier block is searched.
		cursor = new int[] { grid.blockRows, grid.blockCols };
		restart = true;
	}

	@Override
	public boolean hasNext() {
		if (advanced) {
			// Step the column back so the next search starts before the cell already returned.
			--cursor[1];
			advanced = false;
		}
		for (int i = row; i >= 0; i--) { // Every row
			if (grid.blocks[i] != null) {
				// While restart is false, the scan resumes in the block column where the last cell
				// was found instead of at the row's last block.
				if (restart) {
					column = grid.blocks[i].length - 1;
				}
				for (int j = column; j >= 0; j--) { // Every column
					final CellGridBlock block = grid.getBlock(i, j, false);
					if (block != null) {
						value = block.previousFrom(cursor);
						if (value != null) {
							row = i;
							column = j;
							restart = false;
							return true;
						}
					}
					// The next block to the left is searched from its end.
					cursor[0] = grid.blockRows;
					cursor[1] = grid.blockCols;
				}
				restart = true;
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
		// For example, rowShift 4, block row 2 and cursor[0] 3 give (32 | 3) - 1 = 34. Calling
		// this also marks the current cell as consumed.
		return (row << grid.rowShift | cursor[0]) - 1;
	}

	@Override
	public int getColumn() {
		advanced = true;
		return (column << grid.colShift | cursor[1]) - 1;
	}

	@Override
	public void remove() {
	}

}
