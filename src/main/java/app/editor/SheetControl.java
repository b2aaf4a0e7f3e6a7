package app.editor;

import emo.ss1.Sheet;

/**
 * The row and column commands of the format menu on the active sheet of a book (the selected rows
 * or columns of its selected sheets): fit or standard widths and heights, hide.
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

    /** Fits the selected columns to their content (fit true) or gives them the standard width. */
    public void adjustColumnWidth(Object range, boolean fit) {
        if (sheet == null) {
            return;
        }
        if (fit) {
            book().applyColumnWidths();
        } else {
            book().applyColumnWidth(sheet.getDefaultColumnWidth());
        }
    }

    /** Fits the selected rows to their content (fit true) or gives them the standard height. */
    public void adjustRowHeight(Object range, boolean fit) {
        if (sheet == null) {
            return;
        }
        if (fit) {
            book().applyRowHeights();
        } else {
            book().applyRowHeight(sheet.getDefaultRowHeight());
        }
    }

    /** Hides the selected columns (width 0). */
    public void hideColumns() {
        if (sheet != null) {
            book().applyColumnWidth(0);
        }
    }

    /** Hides the selected rows (height 0). */
    public void hideRows() {
        if (sheet != null) {
            book().applyRowHeight(0);
        }
    }
}
