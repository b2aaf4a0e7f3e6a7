package app.undo;

import emo.doors.undo.CellCommand;
import emo.interfaces.graphics.ISolidObject;

/**
 * The undo step of setting an object's actions (click and mouse-over): the action pointers before
 * and after the change (-1: none); undo puts the old ones back, redo the new ones.
 */
public class ActionUndoableEdit extends CellCommand {
    private final ISolidObject object;
    private final int oldClick;
    private final int oldMove;
    private final int newClick;
    private final int newMove;

    public ActionUndoableEdit(ISolidObject object, int oldClick, int oldMove, int newClick, int newMove) {
        this.object = object;
        this.oldClick = oldClick;
        this.oldMove = oldMove;
        this.newClick = newClick;
        this.newMove = newMove;
        setName("\u52a8\u4f5c\u8bbe\u7f6e");
    }

    @Override
    public boolean undo() {
        if (!super.undo()) {
            return false;
        }
        if (object != null) {
            object.setActionClickPointer(oldClick);
            object.setActionMovePointer(oldMove);
        }
        return true;
    }

    @Override
    public boolean redo() {
        if (!super.redo()) {
            return false;
        }
        if (object != null) {
            object.setActionClickPointer(newClick);
            object.setActionMovePointer(newMove);
        }
        return true;
    }
}
