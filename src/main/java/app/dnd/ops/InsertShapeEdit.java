package app.dnd.ops;

import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;

/**
 * The insertion of shapes as one undoable step: the edits added (the objects put in) undo as one,
 * and the selection goes back to what it was before (undo) or to the inserted shapes (redo).
 */
public class InsertShapeEdit extends CompoundEdit {

    private final IShapeMediator mediator;
    private final ISolidObject[] before;
    private final ISolidObject[] inserted;
    private final boolean reselect;

    public InsertShapeEdit(IShapeMediator mediator, ISolidObject[] before, ISolidObject[] inserted, boolean reselect) {
        this.mediator = mediator;
        this.before = before == null ? new ISolidObject[0] : before.clone();
        this.inserted = inserted == null ? new ISolidObject[0] : inserted.clone();
        this.reselect = reselect;
    }

    public ISolidObject[] getInserted() {
        return inserted.clone();
    }

    @Override
    public boolean undo() {
        boolean done = super.undo();
        select(before);
        return done;
    }

    @Override
    public boolean redo() {
        boolean done = super.redo();
        select(inserted);
        return done;
    }

    private void select(ISolidObject[] objects) {
        if (!reselect || !(mediator instanceof shape.ops.BaseShapeMediator)) {
            return;
        }
        shape.ops.BaseShapeMediator view = (shape.ops.BaseShapeMediator) mediator;
        view.deSelectAll();
        for (ISolidObject o : objects) {
            if (o != null) {
                view.select(o, true);
            }
        }
    }
}
