package app.editor;

/**
 * An open edit session of a workbook (an edit in progress that holds part of the book) that
 * must be ended before the book is changed by a paste.
 */
public interface EditSession {

    /** Ends the session and gives back what it holds. */
    void release();
}
