package emo.doors;

import app.editor.IWorkbook;

/**
 * A value kept in a sheet's data that refers to its book (or to other books) and rewrites those
 * references when the sheet is copied from book into copiedBook (SheetOps.adjustReferences).
 */
public interface Adjustable {

    void adjust(IWorkbook book, IWorkbook copiedBook, int updateCode, int copyFlag);
}
