/*
 * Holds one area of a formula reference as public, mutable fields: a book name, a span of sheet
 * ids, a span of rows, a span of columns and four absolute flags. The seven-argument constructor
 * sets only the position. It leaves every absolute flag false, so the area reads as fully
 * relative. The eleven-argument constructor calls it first and then sets the flags.
 */
package app.data;

/**
 * An area a formula refers to: book name, first and last sheet id, rows and columns, with their
 * absolute flags.
 */
public class AreaRef {
    public String bookName;
    public int firstSheetId;
    public int lastSheetId;
    public int firstRow;
    public int lastRow;
    public int firstCol;
    public int lastCol;
    public boolean firstRowAbsolute;
    public boolean lastRowAbsolute;
    public boolean firstColAbsolute;
    public boolean lastColAbsolute;

    /**
     * First and last values are stored exactly as given and never swapped, so a caller can build
     * an area whose firstRow is greater than its lastRow.
     */
    public AreaRef(String bookName, int firstSheetId, int lastSheetId, int firstRow, int lastRow, int firstCol,
            int lastCol) {
        this.bookName = bookName;
        this.firstSheetId = firstSheetId;
        this.lastSheetId = lastSheetId;
        this.firstRow = firstRow;
        this.lastRow = lastRow;
        this.firstCol = firstCol;
        this.lastCol = lastCol;
    }

    public AreaRef(String bookName, int firstSheetId, int lastSheetId, int firstRow, int lastRow, int firstCol,
            int lastCol, boolean firstRowAbsolute, boolean lastRowAbsolute, boolean firstColAbsolute,
            boolean lastColAbsolute) {
        this(bookName, firstSheetId, lastSheetId, firstRow, lastRow, firstCol, lastCol);
        this.firstRowAbsolute = firstRowAbsolute;
        this.lastRowAbsolute = lastRowAbsolute;
        this.firstColAbsolute = firstColAbsolute;
        this.lastColAbsolute = lastColAbsolute;
    }

    public String getBookName() {
        return bookName;
    }
}
