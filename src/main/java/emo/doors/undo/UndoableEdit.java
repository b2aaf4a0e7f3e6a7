package emo.doors.undo;

/**
 * One step that can be undone and redone; see CellCommand for undo, redo and dispose.
 */
public class UndoableEdit extends CellCommand {

    public UndoableEdit() {
    }
}
