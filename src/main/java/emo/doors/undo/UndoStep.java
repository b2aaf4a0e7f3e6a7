package emo.doors.undo;

/**
 * Base of undo steps; undo, redo and dispose as in UndoableEdit.
 */
public class UndoStep extends UndoableEdit {

    public UndoStep() {
    }
}
