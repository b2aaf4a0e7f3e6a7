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

    /** Fits the selected columns to their content (fit true) or gives them the standard width. */
    public void adjustColumnWidth(Object range, boolean fit) {
        if (sheet == null) {
            return;
        }
        if (fit) {
            sheet.applyColumnWidths();
        } else {
            sheet.applyColumnWidth(sheet.getDefaultColumnWidth());
        }
    }

    /** Fits the selected rows to their content (fit true) or gives them the standard height. */
    public void adjustRowHeight(Object range, boolean fit) {
        if (sheet == null) {
            return;
        }
        if (fit) {
            sheet.applyRowHeights();
        } else {
            sheet.applyRowHeight(sheet.getDefaultRowHeight());
        }
    }

    /** Hides the selected columns (width 0). */
    public void hideColumns() {
        if (sheet != null) {
            sheet.applyColumnWidth(0);
        }
    }

    /** Hides the selected rows (height 0). */
    public void hideRows() {
        if (sheet != null) {
            sheet.applyRowHeight(0);
        }
    }
}
