package emo.doors.undo;

/**
 * An undo step written with the names apply (take back) and reapply (do again); undo and redo
 * lead to them. release lets go of what the step holds.
 */
public class BaseEdit extends UndoableEdit {

    public BaseEdit() {
    }

    /** Takes the step back; false when it cannot be undone now. */
    public boolean apply() {
        return super.undo();
    }

    /** Does the step again; false when it cannot be redone now. */
    public boolean reapply() {
        return super.redo();
    }

    public void release() {
        super.dispose();
    }

    @Override
    public boolean undo() {
        return apply();
    }

    @Override
    public boolean redo() {
        return reapply();
    }

    @Override
    public void dispose() {
        release();
    }
}
