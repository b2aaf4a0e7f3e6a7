package emo.doors.undo;

/**
 * Base of the simple undo steps of the sheet and text editors.
 */
public class UndoEdit extends UndoableEdit {

    public UndoEdit() {
    }
}
