package app.sheet.layout;

import app.sheet.util.SheetUtil;

/**
 * Reference texts of a block of cells for the source list of a consolidation: absolute A1 form
 * ("$A$1:$C$4"), or the plain A1 form (SheetUtil.formatRangeRef) while the book is embedded.
 */
public final class CellAddress {

	private CellAddress() {
	}

	/** "$A$1:$C$4" for rows 0..3 and columns 0..2; "$B$2" for a single cell. */
	public static String toRangeText(int row1, int col1, int row2, int col2) {
		String first = "$" + SheetUtil.toColumnLetters(col1) + "$" + (row1 + 1);
		if (row1 == row2 && col1 == col2) {
			return first;
		}
		return first + ":$" + SheetUtil.toColumnLetters(col2) + "$" + (row2 + 1);
	}

	/** The plain A1 form of the block ("A1:C4"). */
	public static String toEmbeddedRangeText(int row1, int col1, int row2, int col2) {
		return SheetUtil.formatRangeRef(row1, col1, row2, col2);
	}
}
