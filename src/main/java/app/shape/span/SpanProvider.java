package app.shape.span;

import app.base.text.model.CalcContext;

/**
 * The marked spans of a text document (the document's handler 21): the span at a position and the
 * first span in a range.
 */
public interface SpanProvider {

    /** The span {start, end} holding the position, or null. */
    long[] getSpan(CalcContext model, long position);

    /** The first (forward) or last span in lower..upper, or null. */
    long[] getSpanRange(long lower, long upper, boolean forward);
}
