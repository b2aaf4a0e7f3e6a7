package emo.doors.edit;

import emo.doors.undo.UndoStep;

/**
 * An undo step written with the names apply (do again) and revert (take back); redo and undo
 * lead to them, and dispose to release. Subclasses call the super method first and stop on false.
 */
public class ApplyRevertStep extends UndoStep {

    public ApplyRevertStep() {
    }

    /** Does the step again; false when it cannot be redone now. */
    public boolean apply() {
        return super.redo();
    }

    /** Takes the step back; false when it cannot be undone now. */
    public boolean revert() {
        return super.undo();
    }

    /** Lets go of what the step holds. */
    public void release() {
        super.dispose();
    }

    @Override
    public boolean redo() {
        return apply();
    }

    @Override
    public boolean undo() {
        return revert();
    }

    @Override
    public void dispose() {
        release();
    }
}
