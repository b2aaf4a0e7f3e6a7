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
}
