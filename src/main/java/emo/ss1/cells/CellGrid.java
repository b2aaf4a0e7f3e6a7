package emo.ss1.cells;

import java.util.ArrayList;

/**
 * A sparse grid of cells kept in blocks of 2^rowShift rows by 2^colShift columns. Blocks are made
 * when a cell in them is first set. blocks[i][j] is the block of block row i and block column j;
 * a block row array may be null or shorter than the widest one.
 */
public class CellGrid implements Cloneable {

	final int rowShift;

	final int colShift;

	/** 32 - rowShift: row << rowMaskShift >>> rowMaskShift is the row inside its block. */
	final int rowMaskShift;

	final int colMaskShift;

	final int blockRows;

	final int blockCols;

	CellGridBlock[][] blocks = new CellGridBlock[0][];

	/**
	 * @param rowBits the rows of a block as a power of two
	 * @param colBits the columns of a block as a power of two
	 */
	public CellGrid(int rowBits, int colBits) {
		this.rowShift = rowBits;
		this.colShift = colBits;
		this.rowMaskShift = 32 - rowBits;
		this.colMaskShift = 32 - colBits;
		this.blockRows = 1 << rowBits;
		this.blockCols = 1 << colBits;
	}

	/** Makes an empty block; subclasses give their own block kind. */
	CellGridBlock createBlock() {
		return new CellGridBlock(this.blockRows, this.blockCols);
	}

	/** Called after the number of block rows changed from oldSize. */
	public void onIndexReset(int oldSize) {
	}

	/** Called after rows from r on were inserted or removed. */
	public void onRowsChanged(int r) {
	}

	CellGridBlock getBlock(int blockRow, int blockCol, boolean create) {
		if (blockRow < 0 || blockCol < 0) {
			return null;
		}
		if (blockRow >= this.blocks.length) {
			if (!create) {
				return null;
			}
			int old = this.blocks.length;
			this.blocks = java.util.Arrays.copyOf(this.blocks, blockRow + 1);
			this.onIndexReset(old);
		}
		CellGridBlock[] row = this.blocks[blockRow];
		if (row == null || blockCol >= row.length) {
			if (!create) {
				return null;
			}
			row = row == null ? new CellGridBlock[blockCol + 1] : java.util.Arrays.copyOf(row, blockCol + 1);
			this.blocks[blockRow] = row;
		}
		if (row[blockCol] == null && create) {
			row[blockCol] = this.createBlock();
		}
		return row[blockCol];
	}

	/** The first block row that has blocks, -1 when the grid is empty. */
	int getFirstBlock() {
		for (int i = 0; i < this.blocks.length; i++) {
			if (this.blocks[i] != null) {
				return i;
			}
		}
		return -1;
	}

	public Object getCell(int row, int col) {
		if (row < 0 || col < 0) {
			return null;
		}
		CellGridBlock b = this.getBlock(row >> this.rowShift, col >> this.colShift, false);
		return b == null ? null : b.getCell(row & (this.blockRows - 1), col & (this.blockCols - 1));
	}

	/** Sets the cell (null removes it) and gives the value it held before. */
	public Object replaceCell(int row, int col, Object value) {
		if (row < 0 || col < 0) {
			return null;
		}
		CellGridBlock b = this.getBlock(row >> this.rowShift, col >> this.colShift, value != null);
		return b == null ? null : b.setCell(row & (this.blockRows - 1), col & (this.blockCols - 1), value);
	}

	/** One past the last column of the row that holds a value. */
	public int rowSize(int row) {
		int bi = row >> this.rowShift;
		if (row < 0 || bi >= this.blocks.length || this.blocks[bi] == null) {
			return 0;
		}
		CellGridBlock[] br = this.blocks[bi];
		for (int j = br.length; --j >= 0;) {
			if (br[j] != null) {
				int size = br[j].rowSize(row & (this.blockRows - 1));
				if (size > 0) {
					return (j << this.colShift) + size;
				}
			}
		}
		return 0;
	}

	/** The cells of the row from column 0 to its last value, or null for an empty row. */
	public Object[] getRowCells(int row) {
		int size = this.rowSize(row);
		if (size == 0) {
			return null;
		}
		Object[] out = new Object[size];
		for (int c = 0; c < size; c++) {
			out[c] = this.getCell(row, c);
		}
		return out;
	}

	/** The first row at or after the given one that holds a value, -1 when there is none. */
	public int nextRowIndex(int row) {
		int last = this.getLastRowIndex();
		for (int r = Math.max(row, 0); r <= last; r++) {
			if (this.rowSize(r) > 0) {
				return r;
			}
		}
		return -1;
	}

	/** The largest row size among the rows from first to last. */
	public int getExtent(int first, int last) {
		int max = 0;
		for (int r = Math.max(first, 0); r <= last && r <= this.getLastRowIndex(); r++) {
			max = Math.max(max, this.rowSize(r));
		}
		return max;
	}

	/** The last row that holds a value, -1 when the grid is empty. */
	public int getLastRowIndex() {
		for (int i = this.blocks.length; --i >= 0;) {
			CellGridBlock[] br = this.blocks[i];
			if (br == null) {
				continue;
			}
			int max = -1;
			for (CellGridBlock b : br) {
				if (b != null) {
					max = Math.max(max, b.maxRow());
				}
			}
			if (max >= 0) {
				return (i << this.rowShift) + max;
			}
		}
		return -1;
	}

	/** The last column of the row that holds a value, -1 when there is none. */
	public int getLastColumnIndex(int row) {
		return this.rowSize(row) - 1;
	}

	/** The first column of the row that holds a value, -1 when there is none. */
	public int getFirstColumnIndex(int row) {
		int size = this.rowSize(row);
		for (int c = 0; c < size; c++) {
			if (this.getCell(row, c) != null) {
				return c;
			}
		}
		return -1;
	}

	/** The last column that holds a value in any row, -1 when the grid is empty. */
	public int getMaxColumnIndex() {
		int max = -1;
		for (int i = 0; i < this.blocks.length; i++) {
			CellGridBlock[] br = this.blocks[i];
			if (br == null) {
				continue;
			}
			for (int j = 0; j < br.length; j++) {
				if (br[j] != null) {
					int m = br[j].maxColumn();
					if (m >= 0) {
						max = Math.max(max, (j << this.colShift) + m);
					}
				}
			}
		}
		return max;
	}

	/** The last row that holds a value in the columns from c1 to c2, -1 when there is none. */
	public int getLastRowInColumns(int c1, int c2) {
		for (int r = this.getLastRowIndex(); r >= 0; r--) {
			for (int c = Math.max(c1, 0); c <= c2 && c < this.rowSize(r); c++) {
				if (this.getCell(r, c) != null) {
					return r;
				}
			}
		}
		return -1;
	}

	/** The last column that holds a value in the rows from r1 to r2, -1 when there is none. */
	public int getLastColumnInRows(int r1, int r2) {
		int max = -1;
		for (int r = Math.max(r1, 0); r <= r2 && r <= this.getLastRowIndex(); r++) {
			max = Math.max(max, this.rowSize(r) - 1);
		}
		return max;
	}

	/** The rows the blocks made so far can hold. */
	public int getRowCapacity() {
		return this.blocks.length << this.rowShift;
	}

	/** The columns the widest block row made so far can hold. */
	public int getColumnCapacity() {
		int n = 0;
		for (CellGridBlock[] br : this.blocks) {
			if (br != null) {
				n = Math.max(n, br.length);
			}
		}
		return n << this.colShift;
	}

	/** Iterates the values in row order. */
	public CellIterator cellIterator() {
		return new ForwardCellIterator(this);
	}

	/** Iterates the values in reverse row order. */
	public CellIterator reverseCellIterator() {
		return new ReverseCellIterator(this);
	}

	private interface Mover {
		/** The new position {row, col} of a cell, or null when the cell goes away. */
		int[] move(int row, int col);
	}

	/** Moves every cell as the mover says; all cells are read before any is written. */
	private void moveCells(Mover mover) {
		ArrayList<Object[]> all = new ArrayList<Object[]>();
		int last = this.getLastRowIndex();
		for (int r = 0; r <= last; r++) {
			int size = this.rowSize(r);
			for (int c = 0; c < size; c++) {
				Object v = this.getCell(r, c);
				if (v != null) {
					all.add(new Object[] { r, c, v });
				}
			}
		}
		int old = this.blocks.length;
		this.blocks = new CellGridBlock[0][];
		if (old != 0) {
			this.onIndexReset(old);
		}
		for (Object[] e : all) {
			int[] to = mover.move((Integer) e[0], (Integer) e[1]);
			if (to != null && to[0] >= 0 && to[1] >= 0) {
				this.replaceCell(to[0], to[1], e[2]);
			}
		}
	}

	/** Inserts count empty rows at pos; the rows from pos on move down. */
	public void insertRow(final int pos, final int count) {
		this.moveCells(new Mover() {
			public int[] move(int row, int col) {
				return new int[] { row >= pos ? row + count : row, col };
			}
		});
		this.onRowsChanged(pos);
	}

	/** Removes count rows at pos; the rows after them move up. */
	public void removeRow(final int pos, final int count) {
		this.moveCells(new Mover() {
			public int[] move(int row, int col) {
				if (row >= pos && row < pos + count) {
					return null;
				}
				return new int[] { row >= pos + count ? row - count : row, col };
			}
		});
		this.onRowsChanged(pos);
	}

	/** Inserts count empty columns at pos; the columns from pos on move right. */
	public void insertColumns(final int pos, final int count) {
		this.moveCells(new Mover() {
			public int[] move(int row, int col) {
				return new int[] { row, col >= pos ? col + count : col };
			}
		});
	}

	/** Removes count columns at pos; the columns after them move left. */
	public void removeColumns(final int pos, final int count) {
		this.moveCells(new Mover() {
			public int[] move(int row, int col) {
				if (col >= pos && col < pos + count) {
					return null;
				}
				return new int[] { row, col >= pos + count ? col - count : col };
			}
		});
	}

	/** In the rows r1..r2 moves the cells from column c1 on right by c2 - c1 + 1. */
	public void insertBlockCells(final int r1, final int c1, final int r2, final int c2) {
		final int n = c2 - c1 + 1;
		this.moveCells(new Mover() {
			public int[] move(int row, int col) {
				return new int[] { row, row >= r1 && row <= r2 && col >= c1 ? col + n : col };
			}
		});
	}

	/** In the rows r1..r2 removes the columns c1..c2; the cells right of them move left. */
	public void removeBlockCells(final int r1, final int c1, final int r2, final int c2) {
		final int n = c2 - c1 + 1;
		this.moveCells(new Mover() {
			public int[] move(int row, int col) {
				if (row < r1 || row > r2 || col < c1) {
					return new int[] { row, col };
				}
				return col <= c2 ? null : new int[] { row, col - n };
			}
		});
	}

	public void dispose() {
		this.blocks = new CellGridBlock[0][];
	}

	/** A copy of the grid with blocks of its own (the cell objects in them are shared). */
	@Override
	public Object clone() {
		try {
			CellGrid copy = (CellGrid) super.clone();
			copy.blocks = new CellGridBlock[this.blocks.length][];
			for (int i = 0; i < this.blocks.length; i++) {
				if (this.blocks[i] != null) {
					copy.blocks[i] = new CellGridBlock[this.blocks[i].length];
					for (int j = 0; j < this.blocks[i].length; j++) {
						copy.blocks[i][j] = this.blocks[i][j] == null ? null : (CellGridBlock) this.blocks[i][j].clone();
					}
				}
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
