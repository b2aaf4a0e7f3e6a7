package app.api.doc.model;

import app.base.text.model.CalcContext;

/**
 * A span of a text document (a paragraph, a run, a story) by its start and end offsets.
 */
public class Element {

    private final long start;

    private final long end;

    public Element(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart(CalcContext document) {
        return start;
    }

    public long getEnd(CalcContext document) {
        return end;
    }

    public long getLength(CalcContext document) {
        return end - start;
    }
}
