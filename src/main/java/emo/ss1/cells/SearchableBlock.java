package emo.ss1.cells;

import app.editor.CellStyle;
import app.editor.ExtendedAttribute;
import app.sheet.util.SheetUtil;

/**
 * A block that caches the state of its first column to speed up searches over
 * it.
 */
public class SearchableBlock extends CellGridBlock implements Cloneable {

	/**
	 * The state of the first column: 0 means there is at least one cell that is
	 * not blank, 1 means that all its cells are blank and -1 means unknown.
	 */
	private short firstPass = -1;

	/**
	 * Creates a new instance with given number of rows and columns.
	 * 
	 * @param rows the number of rows.
	 * @param cols the number of columns.
	 */
	public SearchableBlock(int rows, int cols) {
		super(rows, cols);
	}

	/**
	 * Resets the cached state when a cell of the first column changes.
	 * 
	 * @param row    the row of the edited cell.
	 * @param column the column of the edited cell.
	 * @param change the type of the change.
	 */
	@Override
	void onCellChanged(int row, int column, int change) {
		// Only first-column edits can change the cached state, so only they invalidate it.
		if (column == 0 && firstPass != -1)
			firstPass = -1;
	}

	/**
	 * Searches backwards from the given row for a row whose first cell is not
	 * blank. The first call determines the state of the column so that the next
	 * calls are faster.
	 * 
	 * @param row the row number of the cell from which the search starts.
	 * 
	 * @return the row found, the given row if it lies past the stored cells, or
	 *         -1
	 */
	int findEmptyBefore(int row) {
		int lastNonEmpty = -1;
		// The first pass scans up to rowCount, while later calls scan only up to cells.length.
		if (firstPass == -1) { // First time here
			// Check the previous rows
			for (int i = row; i >= 0; i--) {
				if (!isBlankCell(i)) {
					lastNonEmpty = i;
					firstPass = 0;
					return lastNonEmpty;
				}
			}
			// The rows before are blank, so check the following ones
			for (int i = row + 1; i < rowCount; i++) {
				// A non-blank row after the start still marks the column as not all blank, but -1
				// is returned because nothing at or before the start qualified.
				if (!isBlankCell(i)) {
					firstPass = 0;
					return -1;
				}
			}
			// The entire column is blank
			firstPass = 1;
		} else if (firstPass == 1)
			return -1;// Entire column is blank
		else if (row >= cells.length)
			lastNonEmpty = row;
		else // Search backwards
			for (int i = row; i >= 0; i--)
				if (!isBlankCell(i))
					return i;
		// This is the given row when it lay past the stored cells, otherwise -1.
		return lastNonEmpty;
	}

	/**
	 * Searches forwards from the given row for a row whose first cell is not
	 * blank. The first call determines the state of the column so that the next
	 * calls are faster.
	 * 
	 * @param row the row number of the cell from which the search starts.
	 * 
	 * @return the row found, the given row if it lies past the stored cells, the
	 *         first row past the stored cells if the block has more rows, or -1
	 */
	int findEmptyAfter(int row) {
		int lastNonEmpty = -1;
		if (firstPass == -1) { // First time here
			// Check the following rows
			for (int i = row; i < rowCount; i++) {
				if (!isBlankCell(i)) {
					lastNonEmpty = i;
					firstPass = 0;
					return lastNonEmpty;
				}
			}
			// The rows after are blank, so check the previous ones
			for (int i = 0; i < row; i++) {
				// A non-blank row before the start sets state 0 but still yields -1.
				if (!isBlankCell(i)) {
					firstPass = 0;
					return -1;
				}
			}
			// The entire column is blank
			firstPass = 1;
		} else if (firstPass == 1)
			return -1;// Entire column is blank
		else {
			final int n = cells.length;
			// A start past the stored cells is returned unchanged.
			if (row >= n)
				lastNonEmpty = row;
			else { // Search forwards
				for (int i = row; i < n; i++)
					if (!isBlankCell(i))
						return i;
				// Rows past the stored cells count as not blank, so the first of them is returned
				// when the block extends beyond them.
				if (n < rowCount)
					return n; // First row past the stored cells
			}
		}

		return lastNonEmpty;
	}

	/**
	 * Determines whether the cell at the given row of the first column holds a
	 * {@link CellStyle} value that reports itself empty.
	 * 
	 * @param index the row of the cell to test.
	 * 
	 * @return <code>true</code> if the cell (located at row and column 0) is
	 *         blank.
	 */
	private boolean isBlankCell(int index) {
		// Every non-null cell must be an ExtendedAttribute, or the cast throws ClassCastException.
		final ExtendedAttribute aCell = (ExtendedAttribute) getCell(index, 0);
		if (aCell != null) {
			Object o = aCell.getCellValue();
			if (o instanceof CellStyle) {
				boolean isEmpty = ((CellStyle) o).isEmpty();
				return isEmpty;
			}
		}
		// A missing cell, or one whose value is not a CellStyle, counts as not blank.
		return false;
	}

	/**
	 * Clones the cells.
	 */
	@Override
	public Object clone() {
		SearchableBlock copy = (SearchableBlock) super.clone();
		// The copy gets the array returned by SheetUtil.deepCopy rather than this block's cells
		// reference.
		copy.cells = (Object[][]) SheetUtil.deepCopy(cells);
		return copy;
	}

	/**
	 * Disposes the cells of this instance.
	 */
	@Override
	public void dispose() {
		SheetUtil.disposeAll(cells);
		super.dispose();
	}

}
