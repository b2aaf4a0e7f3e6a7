package app.table.selection;

import emo.doors.ChangeLog;

/**
 * Reads the cells of a document's change log.
 */
public final class DocumentData {

    private DocumentData() {
    }

    /** The value kept at (table, index) of the log, or null. */
    public static Object getCell(ChangeLog log, int table, int index) {
        return log == null ? null : log.getEntry(table, index);
    }
}
