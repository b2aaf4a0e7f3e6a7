package app.slide.action;

import emo.doors.undo.CompoundEdit;

/** Makes the undo steps of inserts into a slide's text. */
public final class ResultDialog {

    private ResultDialog() {
    }

    /** A new step for edits of the view's text (ended by the caller). */
    public static CompoundEdit createEdit(app.editor.toolstate.TextDocumentView view) {
        return new CompoundEdit();
    }
}
