package app.data.format;

/**
 * The layout of the table the selection is in, as the table dialog shows it.
 */
public class TableLayoutInfo {

    private long start;
    private long end;

    public TableLayoutInfo(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
