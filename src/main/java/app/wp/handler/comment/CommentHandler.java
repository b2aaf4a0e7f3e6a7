package app.wp.handler.comment;

import app.base.text.model.CalcContext;

/**
 * The comments anchored in a text document. The plain-text model of this tree (TextBody) anchors
 * no comments in its text, so no span holds one and positions map to themselves.
 */
public class CommentHandler {

    private final CalcContext document;

    private CommentHandler(CalcContext document) {
        this.document = document;
    }

    public static CommentHandler of(CalcContext document) {
        return new CommentHandler(document);
    }

    /** True when a comment is anchored between start and end. */
    public boolean containsComment(long start, long end) {
        return false;
    }

    /** The position in the main text of the comment starting at start that holds position. */
    public long getCommentPosition(long start, long position) {
        return position;
    }
}
