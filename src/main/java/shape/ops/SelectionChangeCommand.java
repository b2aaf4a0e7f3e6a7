package shape.ops;

import emo.doors.undo.UndoableEdit;
import emo.interfaces.graphics.ISolidObject;

/**
 * The undo step of a change of the selected drawn objects: the owner of the selection (a shape
 * mediator or editor view) with the objects selected before and after the change.
 * Stand-in: the owners in this tree have no call that sets their selection, so undo and redo
 * only tell which selection is current (getCurrent); the owner reads it from there.
 */
public class SelectionChangeCommand extends UndoableEdit {

    private Object owner;
    private ISolidObject[] before;
    private ISolidObject[] after;

    public SelectionChangeCommand(Object owner, ISolidObject[] after) {
        this(owner, null, after);
    }

    public SelectionChangeCommand(Object owner, ISolidObject[] before, ISolidObject[] after) {
        this.owner = owner;
        this.before = before;
        this.after = after;
    }

    public Object getOwner() {
        return owner;
    }

    public ISolidObject[] getBefore() {
        return before;
    }

    public ISolidObject[] getAfter() {
        return after;
    }

    /** The selection that holds now: after while the step is done, before once it is undone. */
    public ISolidObject[] getCurrent() {
        return isDone() ? after : before;
    }

    @Override
    public void dispose() {
        owner = null;
        before = null;
        after = null;
        super.dispose();
    }
}
