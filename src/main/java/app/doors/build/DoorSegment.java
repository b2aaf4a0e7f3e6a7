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

    /** A segment of the log holding the elements, in order, from position 0. */
    public DoorSegment(ChangeLog log, app.core.content.ContentData[] elements) {
        this(log);
        for (int i = 0; elements != null && i < elements.length; i++) {
            this.elements.add(elements[i]);
        }
        setRange(0, this.elements.size());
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
    // Members that FunctionNameMatcher calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** The elements of the segment by position (from start on), as the builder adds them. */
    private final java.util.ArrayList<app.core.content.ContentData> elements = new java.util.ArrayList<>();

    public void addElement(app.core.content.ContentData element) {
        elements.add(element);
    }

    /** The element at the position (counted from the segment's start, as callers index it), or null. */
    public app.core.content.ContentData elementAt(int a0) {
        int i = a0 >= start && a0 - start < elements.size() ? a0 - start : a0;
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }
    // (end of the stand-in members)
}
