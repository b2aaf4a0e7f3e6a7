package emo.doors.undo;

/**
 * Base of undo steps; undo, redo and dispose as in UndoableEdit.
 */
public class EditCommand extends UndoableEdit {

    public EditCommand() {
    }
}
