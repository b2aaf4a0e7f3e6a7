package emo.ss1.cells;

import java.util.Iterator;

/**
 * Walks the cells of a grid that hold a value. getRow and getColumn give the position of the cell
 * last returned by next.
 */
public interface CellIterator extends Iterator {

	int getRow();

	int getColumn();
}
