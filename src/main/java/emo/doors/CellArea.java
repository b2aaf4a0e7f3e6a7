/*
 * Keeps the four corners of a block of cells and derives its row and column counts from them,
 * counting both ends.
 */
package emo.doors;

/**
 * An area of cells of a document, from (startRow, startCol) to (endRow, endCol) inclusive.
 */
public class CellArea {

    private int startRow;
    private int startCol;
    private int endRow;
    private int endCol;

    /**
     * All four corners stay at 0, so both spans come out as 1.
     */
    public CellArea() {
    }

    public CellArea(int startRow, int startCol, int endRow, int endCol) {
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

    /**
     * Adds 1 because both ends count: rows 2 to 4 give 4 - 2 + 1 = 3; an end before the start
     * gives 0 or less.
     */
    public int getRowSpan() {
        return endRow - startRow + 1;
    }

    public int getColumnSpan() {
        return endCol - startCol + 1;
    }
}
