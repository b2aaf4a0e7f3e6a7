package app.calc;

/**
 * A cell range key: a FlaggedCellPosition whose (row, col) is the first cell and (rowIndex, colIndex) the
 * last; the four fixed flags say which bounds are absolute. SpanStyle and the range address key
 * (RangeAddressKey, TileBox) build on it.
 */
public class BaseStyle extends FlaggedCellPosition {

	public int rowIndex;
	public int colIndex;
	public boolean fixedRowIndex;
	public boolean fixedColIndex;

	BaseStyle() {
	}

	BaseStyle(int row, int col, int rowIndex, int colIndex) {
		super(row, col);
		this.rowIndex = rowIndex;
		this.colIndex = colIndex;
	}

	BaseStyle(int row, int col, int rowIndex, int colIndex, boolean fixedRow, boolean fixedCol,
			boolean fixedRowIndex, boolean fixedColIndex) {
		super(row, col, fixedRow, fixedCol);
		this.rowIndex = rowIndex;
		this.colIndex = colIndex;
		this.fixedRowIndex = fixedRowIndex;
		this.fixedColIndex = fixedColIndex;
	}

	@Override
	int getRowIndex() {
		return this.rowIndex;
	}

	@Override
	int getColIndex() {
		return this.colIndex;
	}

	/** Kind 2: a range. */
	@Override
	public int getKind() {
		return 2;
	}
}
