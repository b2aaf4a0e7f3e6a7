package app.sheet.formula.ref;

import emo.ss1.Workbook;

/**
 * A reference of a formula, as an object: the same rectangle of cells on every sheet from the
 * first to the last sheet (by id) of a book.
 */
public class MultiSheetReference extends AreaReference {
    public Workbook book;
    public int firstSheetId;
    public int lastSheetId;

    public MultiSheetReference(Workbook book, int firstSheetId, int lastSheetId, int firstRow, int firstCol,
            int lastRow, int lastCol) {
        super(firstRow, firstCol, lastRow, lastCol);
        this.book = book;
        this.firstSheetId = firstSheetId;
        this.lastSheetId = lastSheetId;
    }

    public Workbook getBook() {
        return book;
    }
}
