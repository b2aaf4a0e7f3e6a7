package app.events;

import app.ref.RangeRef;

import java.util.EventObject;

public class RangeEvent extends EventObject {
    private int startRow;
    private int endRow;
    private String name;
    private RangeRef[] ranges;
    private int count;
    /** A reference picked while a formula is edited replaces the one at offset/length. */
    public static final int KIND_REPLACE = 1;
    /** A reference picked while a formula is edited is appended to the formula. */
    public static final int KIND_APPEND = 2;
    private int kind;
    private long offset;
    private long length;
    private String text;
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

    /**
     * Picked-reference form: the reference text replaces the formula text at offset/length
     * (KIND_REPLACE) or is appended (KIND_APPEND).
     */
    public RangeEvent(Object source, int kind, long offset, long length, String text) {
        super(source);
        this.kind = kind;
        this.offset = offset;
        this.length = length;
        this.text = text;
        this.count = singleCount;
    }

    public int getKind() {
        return this.kind;
    }

    public long getOffset() {
        return this.offset;
    }

    public long getLength() {
        return this.length;
    }

    public String getText() {
        return this.text;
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
