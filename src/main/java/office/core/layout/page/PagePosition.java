package office.core.layout.page;

/**
 * The text span {start, end} a page holds.
 */
public class PagePosition {

    private final long start;
    private final long end;

    public PagePosition(long start, long end) {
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
