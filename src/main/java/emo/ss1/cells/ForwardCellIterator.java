package emo.ss1.cells;

/**
 * Forward row-major iterator over the cells of a grid.
 */
final class ForwardCellIterator implements CellIterator {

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
	ForwardCellIterator(final CellGrid grid) {
		this.grid = grid;
		cursor = new int[2];
	}

	@Override
	public boolean hasNext() {
		if (advanced) {
			// Move one column past the returned cell before searching again.
			++cursor[1];
			advanced = false;
		}
		for (int i = row; i < grid.blocks.length; i++) { // Every row
			if (grid.blocks[i] != null) {
				final int n = grid.blocks[i].length;
				// Each in-block row is swept across every block column of the block row before
				// moving down, so cells come out in sheet row order.
				while (cursor[0] < grid.blockRows) {
					for (int j = column; j < n; j++) { // Every column
						final CellGridBlock block = grid.getBlock(i, j, false);
						// Blocks with nothing at this in-block row are skipped without a search.
						if (block != null && cursor[0] <= block.maxRow()) {
							value = block.nextInRow(cursor[0], cursor);
							if (value != null) {
								row = i;
								column = j;
								return true;
							}
						}
						cursor[1] = 0;
					}
					// The next in-block row starts again at the first block column.
					column = cursor[1] = 0;
					cursor[0]++;
				}
				// The next block row starts from its top left.
				cursor[0] = cursor[1] = 0;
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
