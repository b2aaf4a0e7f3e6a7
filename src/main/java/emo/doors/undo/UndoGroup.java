package emo.doors.undo;

/**
 * A group of undo steps undone and redone together.
 */
public class UndoGroup extends CompoundEdit {

    public UndoGroup() {
    }
}
