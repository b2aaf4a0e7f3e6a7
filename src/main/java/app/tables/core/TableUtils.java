package app.tables.core;

import app.api.struct.table.Table;
import app.base.text.model.CalcContext;
import app.editor.toolstate.TextDocumentView;

import java.awt.Point;

/**
 * Table questions about a text view's selection and positions. The selection kinds are 0 text,
 * 2 whole rows, 3 cells, 4 a whole table (8, 9 text inside cells). The plain-text model holds no
 * tables (see TableLookup), so every selection is text.
 */
public final class TableUtils {

    private TableUtils() {
    }

    /** The kind of the view's selection (see the class comment). */
    public static int getSelectionKind(TextDocumentView view) {
        return TableLookup.findTable(view.getSelectionStart(), view.getDocument()) == null ? 0 : 3;
    }

    /** The start and end positions of the selected cells; null when no cells are selected. */
    public static long[] getSelectedCells(TextDocumentView view) {
        return getSelectionKind(view) == 0 ? null : view.getSelectionRanges();
    }

    /** The table under the point of the view, or null. */
    public static Table getTableAt(TextDocumentView view, Point p) {
        return TableLookup.findTable(view.findPosition(0L, p.x, p.y), view.getDocument());
    }

    public static boolean isInTable(CalcContext document, long position) {
        return TableLookup.findTable(position, document) != null;
    }

    public static boolean isInTableCell(TextDocumentView view, long position) {
        return isInTable(view.getDocument(), position);
    }

    /** True when the position is the boundary just after a table. */
    public static boolean isTableBoundary(TextDocumentView view, long position) {
        return position > 0 && isInTable(view.getDocument(), position - 1) && !isInTable(view.getDocument(), position);
    }

    /** True when the cell holding the position is hidden by a merge. */
    public static boolean isHidden(long position, CalcContext document) {
        Table table = TableLookup.findTable(position, document);
        return table != null && table.getCell(position, document) == null;
    }

    /** True when the ranges may be moved as a whole: no table, or all ranges within it. */
    public static boolean isValidSelection(Table table, long[] ranges) {
        if (table == null || ranges == null) {
            return true;
        }
        for (int i = 1; i < ranges.length; i += 2) {
            if (ranges[i] > table.getEnd()) {
                return false;
            }
        }
        return true;
    }
}
