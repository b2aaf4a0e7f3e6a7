package app.text.doc;

import app.editor.IWorkbook;
import emo.doors.AppDocument;
import emo.ss1.Sheet;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

/**
 * The cell the formula bar works on when no sheet view is current (a sheet shown in another
 * kind of view): the active cell of the active sheet of the document's book.
 */
public class CellTarget {

    private final Sheet sheet;

    private final int row;

    private final int column;

    private CellTarget(Sheet sheet, int row, int column) {
        this.sheet = sheet;
        this.row = row;
        this.column = column;
    }

    /** The target of the document (the view mode is kept for the callers' symmetry); never null. */
    public static CellTarget find(AppDocument document, int viewMode) {
        IWorkbook book = document == null ? null : document.getWorkbook();
        Sheet sheet = book == null ? null : book.getActiveSheet();
        return sheet == null ? new CellTarget(null, 0, 0) : new CellTarget(sheet, sheet.getActiveRow(), sheet.getActiveColumn());
    }

    /** The component that has the keyboard focus now, or null. */
    public static Component getFocusComponent() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    }

    public Sheet getSheet() {
        return sheet;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    /** The value of the cell of the target's sheet, or null. */
    public Object getValue(int row, int column) {
        return sheet == null ? null : sheet.getCellValue(row, column);
    }
}
