package app.table.util;

import app.base.text.model.CalcContext;
import app.data.cell.range.TextTableRange;
import app.editor.toolstate.TableDoc;

/**
 * Selection queries of the text table commands: the selection's bounds, the cell range between
 * two positions and whether the selection may be changed.
 */
public final class TableSelectionQuery {

    private TableSelectionQuery() {
    }

    /** The selected ranges {start, end, ...}: the table's one selection. */
    public static long[] getSelectionBounds(TableDoc table) {
        long[] ranges = table.getSelectionModel().getSelectedRanges();
        return ranges != null && ranges.length >= 2 ? ranges
                : new long[] {table.getSelectionStart(), table.getSelectionEnd()};
    }

    public static TextTableRange getRangeInfo(CalcContext context, long start, long end) {
        return new TextTableRange(start, end);
    }

    /** The selection lies in a protected part (the view is read-only). */
    public static boolean isProtectedSelection(TableDoc table) {
        return table == null || !table.isEnabled();
    }
}
