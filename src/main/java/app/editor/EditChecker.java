package app.editor;

import app.system.MessageDialog;
import emo.ss1.Sheet;

/**
 * The book's last check before rows, columns or cells are inserted or deleted (the other checks,
 * doors, tables, merged cells and drawn objects, run before it): a protected sheet refuses the
 * change with the locked-cells message.
 */
public class EditChecker {

    private boolean allows(Sheet sheet) {
        if (sheet != null && sheet.getProtectionFlags() != 0) {
            MessageDialog.showErrorCode("w11392");
            return false;
        }
        return true;
    }

    /** Whether n rows from row may be inserted or deleted. */
    public boolean checkRows(IWorkbook book, Sheet sheet, int row, int n) {
        return allows(sheet);
    }

    /** Whether n columns from col may be inserted or deleted. */
    public boolean checkColumns(IWorkbook book, Sheet sheet, int col, int n) {
        return allows(sheet);
    }

    /** Whether the block may be inserted with cells shifted down (or deleted with cells shifted up). */
    public boolean checkDown(IWorkbook book, Sheet sheet, int top, int left, int rows, int cols) {
        return allows(sheet);
    }

    /** Whether the block may be inserted with cells shifted right (or deleted with cells shifted left). */
    public boolean checkRight(IWorkbook book, Sheet sheet, int top, int left, int rows, int cols) {
        return allows(sheet);
    }
}
