package emo.doors.edits;

/**
 * The handler of the edits typed into a text view (DocumentView2.getEditHandler).
 */
public interface EditHandler {

    /** Ends the typing under way, so that the next change starts an edit of its own. */
    void reset();
}
