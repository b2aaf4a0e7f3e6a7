package app.formula2;

/**
 * A cell a formula refers to: book name, sheet id, row and column, with their absolute flags.
 */
public class CellRef {
    public String bookName;
    public int sheetId;
    public int row;
    public int column;
    public boolean rowAbsolute;
    public boolean columnAbsolute;

    public CellRef(String bookName, int sheetId, int row, int column) {
        this.bookName = bookName;
        this.sheetId = sheetId;
        this.row = row;
        this.column = column;
    }

    public CellRef(String bookName, int sheetId, int row, int column, boolean rowAbsolute, boolean columnAbsolute) {
        this(bookName, sheetId, row, column);
        this.rowAbsolute = rowAbsolute;
        this.columnAbsolute = columnAbsolute;
    }

    public String getBookName() {
        return bookName;
    }

    public int getSheetId() {
        return sheetId;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    /** A copy of this reference. */
    @Override
    public CellRef clone() {
        return new CellRef(bookName, sheetId, row, column, rowAbsolute, columnAbsolute);
    }

    /** The sheet the cell is on (its id as kept; see getSheetId). */
    public int getSheetIndex() {
        return sheetId;
    }
}
