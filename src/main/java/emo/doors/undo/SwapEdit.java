package emo.doors.undo;

/**
 * An undo step that keeps the other state of what it changed: undo and redo both exchange the kept
 * state with the current one (swap).
 */
public abstract class SwapEdit extends UndoableEdit {

    /** Puts the kept state in place and keeps the state it replaces. */
    protected abstract void swap();

    @Override
    public boolean undo() {
        if (!super.undo()) {
            return false;
        }
        swap();
        return true;
    }

    @Override
    public boolean redo() {
        if (!super.redo()) {
            return false;
        }
        swap();
        return true;
    }
}
