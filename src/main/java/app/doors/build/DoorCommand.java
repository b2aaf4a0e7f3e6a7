package app.doors.build;

import emo.doors.AttrStore;
import emo.doors.ChangeLog;

/**
 * A command recorded in a change log for a built element: its type, its id (record of shared
 * attributes), and its segments.
 */
public class DoorCommand implements app.core.content.ContentData {

    private ChangeLog log;
    private int type;
    private int sharedAttrIndex = -1;
    private DoorSegment[] segments;
    private int[] appliedKeys;
    private int[] appliedValues;
    private Object[] appliedObjects;

    public DoorCommand() {
    }

    public DoorCommand(ChangeLog log, int type) {
        this.log = log;
        this.type = type;
    }

    public DoorCommand(ChangeLog log, int type, int sharedAttrIndex) {
        this(log, type);
        this.sharedAttrIndex = sharedAttrIndex;
    }

    public ChangeLog getLog() {
        return log;
    }

    public int getType() {
        return type;
    }

    public int getSharedAttrIndex() {
        return sharedAttrIndex;
    }

    public void setSharedAttrIndex(int index) {
        this.sharedAttrIndex = index;
    }

    public void setSegments(DoorSegment[] segments) {
        this.segments = segments;
    }

    public DoorSegment[] getSegments() {
        return segments;
    }

    /** Keeps the attribute keys and values the command sets. */
    public void apply(int[] keys, int[] values, int flags) {
        this.appliedKeys = keys;
        this.appliedValues = values;
    }

    public void applyValues(Object[] keys, Object[] values, int flags) {
        this.appliedObjects = values;
    }

    /** Writes the kept attribute values into the store for the record. */
    public void applyTo(AttrStore store, int record, int offset, int flags) {
        if (store == null || appliedKeys == null || appliedValues == null) {
            return;
        }
        for (int i = 0; i < appliedKeys.length && i < appliedValues.length; i++) {
            store.setInt(record, appliedKeys[i], appliedValues[i]);
        }
    }
}
