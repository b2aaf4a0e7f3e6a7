package app.spreadsheet.paint;

import app.editor2.SheetView;
import emo.ss1.Sheet;

import java.awt.Rectangle;

/**
 * Repaint help for comments: the cells a comment mark or tip covers are drawn again.
 */
public final class CommentRepainter {

    private CommentRepainter() {
    }

    /**
     * Repaints the block of rowCount x columnCount cells from (row, col) in the active view when
     * it shows the sheet.
     */
    public static void repaintCells(int row, int col, int rowCount, int columnCount, Sheet sheet) {
        if (sheet == null || sheet.getDocument() == null || sheet.getDocument().getSystem() == null) {
            return;
        }
        Object page = sheet.getDocument().getSystem().getCurrentPage();
        if (!(page instanceof SheetView) || ((SheetView) page).getSheet() != sheet) {
            return;
        }
        SheetView view = (SheetView) page;
        Rectangle first = view.getCellRect(row, col);
        Rectangle last = view.getCellRect(row + Math.max(1, rowCount) - 1, col + Math.max(1, columnCount) - 1);
        if (first == null || last == null) {
            view.repaint();
        } else {
            view.repaint(first.union(last));
        }
    }
}
