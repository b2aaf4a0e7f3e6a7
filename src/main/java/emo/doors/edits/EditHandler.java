package emo.doors.edits;

/**
 * The handler of the edits typed into a text view (TextDocumentView.getEditHandler).
 */
public interface EditHandler {

    /** Ends the typing under way, so that the next change starts an edit of its own. */
    void reset();

    /** Turns the tracking of the view's changes (revision marks) on or off. */
    default void setTrackRevision(app.editor.toolstate.TextDocumentView view, boolean on) {
        view.getInputModel().setTrackingChanges(on);
    }

    /** Undoes the last edit, as the program's Undo command (7) does. */
    default void undo(app.editor.toolstate.TextDocumentView view) {
        reset();
        view.getSystem().getActionManager().performAction(7);
    }

    /** Redoes the last edit undone, as the program's Redo command (8) does. */
    default void redo(app.editor.toolstate.TextDocumentView view) {
        reset();
        view.getSystem().getActionManager().performAction(8);
    }

    /** Runs the view command of the id on the view. */
    default void fireAction(app.editor.toolstate.TextDocumentView view, int id) {
        view.dispatch(id);
    }
}
