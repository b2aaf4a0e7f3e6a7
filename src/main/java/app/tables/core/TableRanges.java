package app.tables.core;

import app.api.struct.table.Table;
import app.base.text.model.CalcContext;

/**
 * The table that selection ranges (start and end pairs) lie in.
 */
public final class TableRanges {

    private TableRanges() {
    }

    /** The table holding the first range's start, or null (see TableLookup). */
    public static Table findTable(CalcContext document, long[] ranges) {
        return ranges == null || ranges.length == 0 ? null : TableLookup.findTable(ranges[0], document);
    }
}
