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

    // The attributes of the object: pairs of attribute key and value id (CellOps.findAttribute)
    private short[] attributes = new short[0];

    public short[] getAttributes() {
        return attributes;
    }

    public void setAttributes(short[] attributes) {
        this.attributes = attributes == null ? new short[0] : attributes;
    }

    /**
     * A copy of the data for the object at cell cellTo of log to (copied from cellFrom of from):
     * the same attributes, saved nowhere yet; the flags say how it is copied (kept only).
     */
    public CellObjectData clone(ChangeLog from, int cellFrom, ChangeLog to, int cellTo, int flags) {
        CellObjectData copy = new CellObjectData();
        copy.attributes = attributes.clone();
        copy.shared = false;
        copy.mode = mode;
        copy.rootLog = rootLog;
        return copy;
    }

    /** justSave into the store given as the document's storage (a ChangeLog; else none). */
    public void justSave(Object root, ChangeLog log, int table, int index, boolean shared, int mode) {
        justSave(root instanceof ChangeLog ? (ChangeLog) root : null, log, table, index, shared, mode);
    }
}
