package app.doors.build;

import emo.doors.ChangeLog;

/**
 * A segment of a built document element (one part of a polyline, one child of a group),
 * recorded in a change log.
 */
public class DoorSegment {

    private ChangeLog log;
    private int flag;
    private int start;
    private int end;

    public DoorSegment() {
    }

    public DoorSegment(ChangeLog log) {
        this.log = log;
    }

    public ChangeLog getLog() {
        return log;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    public void setRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    /** The index counted from the start of this segment. */
    public int toLocalIndex(int index) {
        return index - start;
    }
    // R4C-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4cValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4C_STATIC_VALUES = new java.util.HashMap<>();
    public app.core.content.ContentData elementAt(int a0) {
        Object v = r4cValues.get("elementAt");
        return v instanceof app.core.content.ContentData ? (app.core.content.ContentData) v : null;
    }
    // R4C-END
}
