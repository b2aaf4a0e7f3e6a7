package app.doors.undo;

import emo.doors.undo.UndoableEdit;

/**
 * An undo step that keeps a list of an owner (sheet or shape mediator) as it was, so undo can
 * put it back.
 */
public class SelectionSnapshot extends UndoableEdit {

    public SelectionSnapshot() {
    }
}
