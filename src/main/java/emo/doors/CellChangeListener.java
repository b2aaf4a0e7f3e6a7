package emo.doors;

/**
 * Told when a cell of a document's change log changed (the views redraw it).
 */
public interface CellChangeListener {

    /** The value at (table, index) of the log with the given id changed to value. */
    void cellChanged(int logId, int table, int index, Object value);
}
