package app.model.chart;

import emo.doors.ChangeLog;

/**
 * The stored data of an object kept in a cell (a chart put into a cell): the entry of the sheet's
 * change log under the object's cell index. justSave writes it (again) into the sheet's log and
 * notes the root log of the document it belongs to.
 */
public class CellObjectData {

    private ChangeLog rootLog;

    private boolean shared;

    private int mode;

    /**
     * Saves the data as entry (table, index) of the sheet's log; shared: the data may be shared
     * with other entries; mode: how it was saved (kept).
     */
    public void justSave(ChangeLog root, ChangeLog log, int table, int index, boolean shared, int mode) {
        this.rootLog = root;
        this.shared = shared;
        this.mode = mode;
        if (log != null) {
            log.put(table, index, this);
        }
    }

    public ChangeLog getRootLog() {
        return rootLog;
    }

    public boolean isShared() {
        return shared;
    }

    public int getMode() {
        return mode;
    }
}
