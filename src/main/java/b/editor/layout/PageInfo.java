package b.editor.layout;

import app.base.text.model.CalcContext;

/** A laid-out page: its index and the document positions it starts and ends at. */
public class PageInfo {

    private final int index;
    private final long start;
    private final long end;

    public PageInfo(int index, long start, long end) {
        this.index = index;
        this.start = start;
        this.end = end;
    }

    public int getIndex() {
        return index;
    }

    public long getStartPosition(CalcContext context) {
        return start;
    }

    public long getEndPosition(CalcContext context) {
        return end;
    }
}
