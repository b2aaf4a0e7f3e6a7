package emo.ss1.cells;

/**
 * One block of a {@link CellGrid}: a rectangle of rowCount x colCount cells. The row arrays are
 * made when a cell of the row is first set, so cells.length may be smaller than rowCount.
 */
class CellGridBlock implements Cloneable {

	/** The rows of the block; a row array may be null or shorter than colCount. */
	protected Object[][] cells;

	protected final int rowCount;

	protected final int colCount;

	CellGridBlock(int rows, int cols) {
		this.rowCount = rows;
		this.colCount = cols;
		this.cells = new Object[0][];
	}

	/** Called after a cell of the block changed; change is 1 when a value was set, -1 when removed. */
	void onCellChanged(int row, int column, int change) {
	}

	Object getCell(int row, int col) {
		if (row < 0 || row >= this.cells.length || col < 0) {
			return null;
		}
		Object[] r = this.cells[row];
		return r == null || col >= r.length ? null : r[col];
	}

	/** Sets the cell and gives the value it held before. */
	Object setCell(int row, int col, Object value) {
		if (row >= this.cells.length) {
			if (value == null) {
				return null;
			}
			this.cells = java.util.Arrays.copyOf(this.cells, Math.min(this.rowCount, Math.max(row + 1, this.cells.length * 2)));
		}
		Object[] r = this.cells[row];
		if (r == null || col >= r.length) {
			if (value == null) {
				return null;
			}
			r = r == null ? new Object[Math.min(this.colCount, Math.max(col + 1, 4))]
					: java.util.Arrays.copyOf(r, Math.min(this.colCount, Math.max(col + 1, r.length * 2)));
			this.cells[row] = r;
		}
		Object old = r[col];
		r[col] = value;
		this.onCellChanged(row, col, value == null ? -1 : 1);
		return old;
	}

	/** One past the last column of the row that holds a value. */
	int rowSize(int row) {
		if (row < 0 || row >= this.cells.length || this.cells[row] == null) {
			return 0;
		}
		Object[] r = this.cells[row];
		for (int c = r.length; --c >= 0;) {
			if (r[c] != null) {
				return c + 1;
			}
		}
		return 0;
	}

	/** The last row that holds a value, -1 when the block is empty. */
	int maxRow() {
		for (int i = this.cells.length; --i >= 0;) {
			if (this.rowSize(i) > 0) {
				return i;
			}
		}
		return -1;
	}

	/** The last column that holds a value in any row, -1 when the block is empty. */
	int maxColumn() {
		int max = -1;
		for (int i = 0; i < this.cells.length; i++) {
			max = Math.max(max, this.rowSize(i) - 1);
		}
		return max;
	}

	/** The first value of the row at or after column cursor[1]; cursor[1] is moved to it. */
	Object nextInRow(int row, int[] cursor) {
		if (row < 0 || row >= this.cells.length || this.cells[row] == null) {
			return null;
		}
		Object[] r = this.cells[row];
		for (int c = Math.max(cursor[1], 0); c < r.length; c++) {
			if (r[c] != null) {
				cursor[1] = c;
				return r[c];
			}
		}
		return null;
	}

	/** The first value of the column at or after row cursor[0]; cursor[0] is moved to it. */
	Object nextInColumn(int col, int[] cursor) {
		for (int i = Math.max(cursor[0], 0); i < this.cells.length; i++) {
			Object v = this.getCell(i, col);
			if (v != null) {
				cursor[0] = i;
				return v;
			}
		}
		return null;
	}

	/** The first value at or after (cursor[0], cursor[1]) in row order; the cursor is moved to it. */
	Object nextFrom(int[] cursor) {
		for (int i = Math.max(cursor[0], 0); i < this.cells.length; i++) {
			Object[] r = this.cells[i];
			if (r != null) {
				for (int c = i == cursor[0] ? Math.max(cursor[1], 0) : 0; c < r.length; c++) {
					if (r[c] != null) {
						cursor[0] = i;
						cursor[1] = c;
						return r[c];
					}
				}
			}
		}
		return null;
	}

	/** The last value at or before (cursor[0], cursor[1]) in row order; the cursor is moved to it. */
	Object previousFrom(int[] cursor) {
		int start = Math.min(cursor[0], this.cells.length - 1);
		for (int i = start; i >= 0; i--) {
			Object[] r = this.cells[i];
			if (r != null) {
				int c = i == cursor[0] ? Math.min(cursor[1], r.length - 1) : r.length - 1;
				for (; c >= 0; c--) {
					if (r[c] != null) {
						cursor[0] = i;
						cursor[1] = c;
						return r[c];
					}
				}
			}
		}
		return null;
	}

	@Override
	public Object clone() {
		try {
			CellGridBlock copy = (CellGridBlock) super.clone();
			copy.cells = new Object[this.cells.length][];
			for (int i = 0; i < this.cells.length; i++) {
				copy.cells[i] = this.cells[i] == null ? null : this.cells[i].clone();
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	public void dispose() {
		this.cells = new Object[0][];
	}
}
