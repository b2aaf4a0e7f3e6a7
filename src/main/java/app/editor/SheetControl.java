package app.editor;

import emo.ss1.Sheet;

/**
 * The row and column commands of the format menu on the active sheet of a book (the selected rows
 * or columns of its selected sheets): fit widths and heights, hide and show again.
 */
public final class SheetControl {

    private final Sheet sheet;

    public SheetControl(Sheet sheet) {
        this.sheet = sheet;
    }

    public Sheet getSheet() {
        return sheet;
    }

    /** The book of the sheet: its size commands work on the selection of its selected sheets. */
    private Sheet book() {
        return sheet.getWorkbook() instanceof Sheet ? (Sheet) sheet.getWorkbook() : sheet;
    }

    /** Fits the selected columns to their content (fit true) or shows the hidden ones among them again (取消隐藏). */
    public void adjustColumnWidth(Object range, boolean fit) {
        if (sheet == null) {
            return;
        }
        if (fit) {
            book().applyColumnWidths();
        } else {
            book().setColumnHidden(null, false);
        }
    }

    /** Fits the selected rows to their content (fit true) or shows the hidden ones among them again (取消隐藏). */
    public void adjustRowHeight(Object range, boolean fit) {
        if (sheet == null) {
            return;
        }
        if (fit) {
            book().applyRowHeights();
        } else {
            book().setRowHidden(null, false);
        }
    }

    /** Hides the selected columns; they keep their width for 取消隐藏. */
    public void hideColumns() {
        if (sheet != null) {
            book().setColumnHidden(null, true);
        }
    }

    /** Hides the selected rows; they keep their height for 取消隐藏. */
    public void hideRows() {
        if (sheet != null) {
            book().setRowHidden(null, true);
        }
    }
}
