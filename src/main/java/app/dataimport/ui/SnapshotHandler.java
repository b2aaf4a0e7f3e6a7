/*
 * Undo step that deep-copies the owner's state when it is created. Undo and redo, each only after
 * the superclass agrees, swap that copy with the owner's current state, so repeated calls toggle
 * between the two. dispose drops both references.
 */
package app.dataimport.ui;

import app.sheet.util.SheetUtil;
import emo.doors.undo.UndoStep;

class SnapshotHandler extends UndoStep {
    private Object savedState;
    private DoorSession owner;

    SnapshotHandler(DoorSession owner) {
        this.owner = owner;
        savedState = SheetUtil.deepCopy(owner.getState());
    }

    @Override
    public boolean undo() {
        if (!super.undo())
            return false;
        swapState();
        return true;
    }

    @Override
    public boolean redo() {
        if (!super.redo())
            return false;
        swapState();
        return true;
    }

    private void swapState() {
        Object current = SheetUtil.deepCopy(owner.getState());
        owner.setState(savedState);
        savedState = SheetUtil.deepCopy(current);
    }

    @Override
    public void dispose() {
        savedState = null;
        owner = null;
    }
}
