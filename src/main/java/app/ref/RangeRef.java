package app.ref;

/**
 * A reference to a cell range, as a formula holds it: the book it names (empty for the book
 * of the formula), the first and last sheet, and the first and last row and column.
 * Plain holder; callers read the fields.
 */
public class RangeRef {

    public String bookName;

    public int firstSheet;

    public int lastSheet;

    public int firstRow;

    public int lastRow;

    public int firstColumn;

    public int lastColumn;

    public RangeRef() {
    }

    public RangeRef(String bookName, int firstSheet, int lastSheet, int firstRow, int firstColumn, int lastRow,
            int lastColumn) {
        this.bookName = bookName;
        this.firstSheet = firstSheet;
        this.lastSheet = lastSheet;
        this.firstRow = firstRow;
        this.firstColumn = firstColumn;
        this.lastRow = lastRow;
        this.lastColumn = lastColumn;
    }

    /** Offset of the reference in the text that holds it (a formula typed in a text), -1 if none. */
    public long textPosition = -1L;

    public int getFirstRow() {
        return firstRow;
    }

    public int getLastRow() {
        return lastRow;
    }

    /** Offset of the reference in the given text document. */
    public long getPosition(Object document) {
        return textPosition;
    }

    public boolean contains(int sheet, int row, int col) {
        return sheet >= firstSheet && sheet <= lastSheet && row >= firstRow && row <= lastRow
                && col >= firstColumn && col <= lastColumn;
    }
}
