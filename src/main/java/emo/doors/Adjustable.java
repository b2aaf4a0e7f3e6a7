package emo.doors;

import app.editor.Workbook2;

/**
 * A value kept in a sheet's data that refers to its book (or to other books) and rewrites those
 * references when the sheet is copied from book into copiedBook (SheetOps.adjustReferences).
 */
public interface Adjustable {

    void adjust(Workbook2 book, Workbook2 copiedBook, int updateCode, int copyFlag);
}
