/*
 * Holds a block of cells as four public bounds that callers may also set directly; the getters
 * (two names for each field), the counts, the tests and equality all read those fields as they
 * stand, with no check that a start is not past its end.
 */
package emo.doors;

/**
 * A rectangular block of cells, from (startRow, startCol) to (endRow, endCol), all inclusive.
 */
public class DoorRange implements Cloneable {

    public int startRow;
    public int startCol;
    public int endRow;
    public int endCol;

    public DoorRange() {
    }

    public DoorRange(int startRow, int startCol, int endRow, int endCol) {
        this.startRow = startRow;
        this.startCol = startCol;
        this.endRow = endRow;
        this.endCol = endCol;
    }

    public int getStartRow() {
        return startRow;
    }

    public int getStartCol() {
        return startCol;
    }

    public int getEndRow() {
        return endRow;
    }

    public int getEndCol() {
        return endCol;
    }

    public int getTop() {
        return startRow;
    }

    public int getLeft() {
        return startCol;
    }

    public int getBottom() {
        return endRow;
    }

    public int getRight() {
        return endCol;
    }

    /**
     * Inclusive bounds give the +1: rows 2 to 4 count 3. If endRow is below startRow, the count is
     * zero or negative.
     */
    public int getRowCount() {
        return endRow - startRow + 1;
    }

    public int getColCount() {
        return endCol - startCol + 1;
    }

    public boolean contains(int row, int col) {
        return row >= startRow && row <= endRow && col >= startCol && col <= endCol;
    }

    /**
     * Blocks share a cell when, on both axes, each one starts no later than the other ends. Rows
     * 0-2 and 2-5 share row 2. A null block gives false.
     */
    public boolean intersects(DoorRange r) {
        return r != null && r.startRow <= endRow && r.endRow >= startRow && r.startCol <= endCol && r.endCol >= startCol;
    }

    @Override
    public Object clone() {
        return new DoorRange(startRow, startCol, endRow, endCol);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DoorRange)) {
            return false;
        }
        DoorRange r = (DoorRange) o;
        return r.startRow == startRow && r.startCol == startCol && r.endRow == endRow && r.endCol == endCol;
    }

    @Override
    public int hashCode() {
        // Mixes the same four fields that equals compares, so equal blocks hash alike; int
        // overflow simply wraps.
        return ((startRow * 31 + startCol) * 31 + endRow) * 31 + endCol;
    }

    /** True when the two blocks share a cell (see intersects). */
    public boolean overlaps(DoorRange r) {
        return intersects(r);
    }
}
