/*
 * Orders CellRange objects by row, then column, ascending; deltaX holds the row difference and
 * deltaY the column difference, so (2,5) precedes (2,7) and (3,0).
 */
package emo.chart.dialog.wizard;

import app.paste.CellRange;

import java.util.Comparator;

class DoorPositionComparator implements Comparator
{
	public int compare(Object object1, Object object2)
	{
		CellRange door1 = (CellRange) object1;
		CellRange door2 = (CellRange) object2;
		int deltaX = door1.getRow() - door2.getRow();
		int deltaY = door1.getColumn() - door2.getColumn();
		if (deltaX < 0 || (deltaX == 0 && deltaY < 0))
			return -1;
		if ((deltaX == 0) && (deltaY == 0))
			return 0;
		return 1;
	}
}
