package app.calc;

/**
 * The range address key that TileBox (a range of one sheet) builds on: a BaseStyle range.
 */
public class RangeAddressKey extends BaseStyle {

	RangeAddressKey() {
	}

	RangeAddressKey(int row, int col, int rowIndex, int colIndex) {
		super(row, col, rowIndex, colIndex);
	}

	RangeAddressKey(int row, int col, int rowIndex, int colIndex, boolean fixedRow, boolean fixedCol,
			boolean fixedRowIndex, boolean fixedColIndex) {
		super(row, col, rowIndex, colIndex, fixedRow, fixedCol, fixedRowIndex, fixedColIndex);
	}
}
