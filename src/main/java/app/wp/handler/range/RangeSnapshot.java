package app.wp.handler.range;

/**
 * A copy of a span of a text taken by a region handler for the clipboard: its start, its end and
 * the text between.
 */
public class RangeSnapshot {

    private final long start;

    private final long end;

    private final String text;

    public RangeSnapshot(long start, long end, String text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public String getText() {
        return text;
    }
}
