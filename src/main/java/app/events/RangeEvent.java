package app.events;

import app.solid.image.RangeRef;

import java.util.EventObject;

public class RangeEvent extends EventObject {
    private int startRow;
    private int endRow;
    private String name;
    private RangeRef[] ranges;
    private int count;
    /**
     * These are mutable statics read at construction, so changing them affects only events built
     * afterwards.
     */
    public static int defaultCount = 0;
    public static int singleCount = 1;

    /**
     * Range-list form. The start and end rows stay 0.
     */
    public RangeEvent(Object source, RangeRef[] ranges, String name) {
        super(source);
        this.ranges = ranges;
        this.name = name;
        this.count = defaultCount;
    }

    /**
     * Row form. ranges stays null, so read getCount before using getRanges.
     */
    public RangeEvent(Object source, String name, int startRow, int endRow) {
        super(source);
        this.ranges = null;
        this.name = name;
        this.count = singleCount;
        this.startRow = startRow;
        this.endRow = endRow;
    }

    public RangeRef[] getRanges() {
        return this.ranges;
    }

    public int getCount() {
        return this.count;
    }

    public String getName() {
        return this.name;
    }

    public int getStartRow() {
        return this.startRow;
    }

    public int getEndRow() {
        return this.endRow;
    }
}
