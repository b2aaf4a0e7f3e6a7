package app.tables.core;

import app.api.struct.table.Table;
import app.base.text.model.CalcContext;

/**
 * Finds the tables of a text document. The text model of this tree is plain text (TextBody): it
 * holds no tables, so no position lies in one.
 */
public final class TableLookup {

    private TableLookup() {
    }

    /** The innermost table holding the position: none in plain text. */
    public static Table findTable(long position, CalcContext document) {
        return null;
    }

    /** The outermost table holding the position: none in plain text. */
    public static Table findOuterTable(long position, CalcContext document) {
        return null;
    }

    /** True when the position is the end mark of a table row: plain text has none. */
    public static boolean isRowEnd(long position, CalcContext document) {
        return findTable(position, document) != null;
    }
}
