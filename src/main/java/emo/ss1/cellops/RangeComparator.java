/*
 * Orders CellRange objects for sorting in descending order: by start row, then end row, when built
 * with sortByRows true, otherwise by start column, then end column.
 */
package emo.ss1.cellops;

import app.paste.CellRange;

import java.util.Comparator;

public class RangeComparator implements Comparator
{
	boolean rowMajor;

	public RangeComparator(boolean sortByRows)
	{
		this.rowMajor = sortByRows;
	}

	/**
	 * A smaller start in the first range returns 1, so larger starts sort first. For example,
	 * start rows 3 and 5 give a difference of -2 and return 1, which puts the range starting at
	 * row 5 ahead. Equal starts fall through to the same test on the ends.
	 */
	public int compare(Object firstOperand, Object secondOperand)
	{
		if (this.rowMajor)
		{
			int rowDiff = ((CellRange) firstOperand).getStartRow() - ((CellRange) secondOperand).getStartRow();
			if (rowDiff < 0)
			{
				return 1;
			} else if (rowDiff > 0)
			{
				return -1;
			}
			int endRowDiff = ((CellRange) firstOperand).getEndRow() - ((CellRange) secondOperand).getEndRow();
			if (endRowDiff < 0)
			{
				return 1;
			} else if (endRowDiff > 0)
			{
				return -1;
			}
			return 0;
		}
		int colDiff = ((CellRange) firstOperand).getStartCol() - ((CellRange) secondOperand).getStartCol();
		if (colDiff < 0)
		{
			return 1;
		} else if (colDiff > 0)
		{
			return -1;
		}
		int endColDiff = ((CellRange) firstOperand).getEndCol() - ((CellRange) secondOperand).getEndCol();
		if (endColDiff < 0)
		{
			return 1;
		} else if (endColDiff > 0)
		{
			return -1;
		}
		return 0;
	}
}
