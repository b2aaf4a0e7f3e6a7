package emo.doors.undo;

import app.autofill.DefinedNameManager;
import app.editor.IWorkbook;
import emo.ss1.Sheet;

/**
 * The undo step of setting or clearing the print area of a book's active sheet: made before the
 * change, it keeps the old area; undo puts it back (keeping the new one), redo sets the new one again.
 */
public class PrintAreaUndo extends CellCommand {

    private final IWorkbook book;
    private final Sheet sheet;
    private final String oldArea;
    private String newArea;

    public PrintAreaUndo(IWorkbook book) {
        this.book = book;
        this.sheet = book == null ? null : book.getActiveSheet();
        this.oldArea = areaOf(sheet);
    }

    private static String areaOf(Sheet sheet) {
        return sheet == null || sheet.getPageSetup() == null ? null : sheet.getPageSetup().getPrintArea();
    }

    @Override
    public boolean undo() {
        if (!super.undo()) {
            return false;
        }
        if (sheet != null) {
            newArea = areaOf(sheet);
            DefinedNameManager.setPrintArea(book, sheet, oldArea == null ? "" : oldArea, true);
        }
        return true;
    }

    @Override
    public boolean redo() {
        if (!super.redo()) {
            return false;
        }
        if (sheet != null) {
            DefinedNameManager.setPrintArea(book, sheet, newArea == null ? "" : newArea, true);
        }
        return true;
    }
}
