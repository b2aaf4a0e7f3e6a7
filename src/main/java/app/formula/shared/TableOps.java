package app.formula.shared;

import app.base.text.model.CalcContext;
import emo.doors.ChangeLog;

/**
 * The rows of rich text kept in a log: row r holds its pieces as the log's entries (r, 0), (r, 1)
 * ... (for a paragraph row: the row start, then the runs of text).
 */
public final class TableOps {

    private TableOps() {
    }

    // The text model a text run is made for (PasteNameDialog): the attributes a run takes
    private app.base.text.model.CalcContext model;

    /** The helper for runs of the text model. */
    public static TableOps forContext(app.base.text.model.CalcContext model) {
        TableOps ops = new TableOps();
        ops.model = model;
        return ops;
    }

    /** The attributes a run takes in the model (kept as given; the flags are not applied). */
    public Object format(Object attributes, int flags) {
        return attributes;
    }

    /** The number of pieces in the row. */
    public static int getCellCount(ChangeLog log, int row) {
        return log == null ? 0 : log.getCount(row);
    }

    /** The piece at index of the row (null if none). */
    public static Object getCell(ChangeLog log, int row, int index) {
        return log == null ? null : log.getEntryValue(row, index);
    }

    /** Inserts the piece at index of the row; the pieces from index on move one place on. */
    public static void insertCell(CalcContext context, ChangeLog log, int row, int index, Object cell) {
        int count = log.getCount(row);
        for (int i = count - 1; i >= index; i--) {
            log.putEntry(row, i + 1, log.getEntryValue(row, i));
        }
        log.putEntry(row, index, cell);
    }

    /**
     * Cuts the row at index keep: the count pieces from there leave it (they belong to the rows
     * after it again, where a merge of the rows had copied them from); later pieces move up.
     */
    public static void splitRow(CalcContext context, SharedFormula paragraph, ChangeLog log, int row, int keep, int count, Object style) {
        int total = log.getCount(row);
        Object[] cells = log.getValues(row);
        log.clear(row);
        int to = 0;
        for (int i = 0; i < total; i++) {
            if (i >= keep && i < keep + count) {
                continue;
            }
            log.putEntry(row, to++, cells[i]);
        }
    }

    /** Removes the count rows from row on that the group (range) held: their pieces are dropped. */
    public static void removeRows(ChangeLog log, Object range, int row, int count) {
        for (int i = 0; i < count; i++) {
            log.clear(row + i);
        }
    }
}
