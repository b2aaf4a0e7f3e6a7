package emo.doors.undo;

/**
 * An undo step written with the names commit (do again), rollback (take back) and release (let
 * go). undo, redo and dispose lead to them, so subclasses override only these.
 */
public class Command extends UndoableEdit {

    public Command() {
    }

    /** Does the step again; false when it cannot be redone now. */
    public boolean commit() {
        return super.redo();
    }

    /** Takes the step back; false when it cannot be undone now. */
    public boolean rollback() {
        return super.undo();
    }

    /** Lets go of what the step holds. */
    public void release() {
        super.dispose();
    }

    @Override
    public boolean undo() {
        return rollback();
    }

    @Override
    public boolean redo() {
        return commit();
    }

    @Override
    public void dispose() {
        release();
    }
}
