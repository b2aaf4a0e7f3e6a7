package app.wp.handler.content;

import app.base.text.model.CalcContext;

/**
 * Edit checks on the content of a text document: whether a span may be deleted, and the nearest
 * position text may go at.
 */
public class ContentHandler {

    private final CalcContext document;

    private ContentHandler(CalcContext document) {
        this.document = document;
    }

    public static ContentHandler of(CalcContext document) {
        return new ContentHandler(document);
    }

    /** True when the length characters from start may be deleted: the text is not protected. */
    public boolean canDelete(long start, long length) {
        return !document.isProtected();
    }

    /** The position brought into the text (0 to its length). */
    public long adjustPosition(long position) {
        return Math.max(0L, Math.min(position, document.getLength(0L)));
    }
}
