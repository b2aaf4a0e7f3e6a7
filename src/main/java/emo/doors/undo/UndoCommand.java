package emo.doors.undo;

/**
 * Base of undo steps; undo, redo and dispose as in UndoableEdit.
 */
public class UndoCommand extends UndoableEdit {

    public UndoCommand() {
    }
}
