package app.dnd.ops;

import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;

/**
 * The move or copy of shapes by drag and drop as one undo step: the edits added undo as one, and
 * the mediator's selection goes back to the objects before (undo) or to the moved objects (redo).
 */
public class ShapeMoveEdit extends CompoundEdit {

    private final IShapeMediator mediator;
    private final ISolidObject[] before;
    private ISolidObject[] objects;
    private final boolean reselect;

    public ShapeMoveEdit(IShapeMediator mediator, ISolidObject[] before, ISolidObject[] objects) {
        this(mediator, before, objects, true);
    }

    public ShapeMoveEdit(IShapeMediator mediator, ISolidObject[] before, ISolidObject[] objects, boolean reselect) {
        this.mediator = mediator;
        this.before = before == null ? null : before.clone();
        this.objects = objects == null ? null : objects.clone();
        this.reselect = reselect;
    }

    /** The objects the step leaves selected (the moved or copied ones). */
    public void setObjects(ISolidObject[] objects) {
        this.objects = objects == null ? null : objects.clone();
    }

    public ISolidObject[] getObjects() {
        return objects == null ? null : objects.clone();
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
        select(objects);
        return done;
    }

    private void select(ISolidObject[] list) {
        if (!reselect || list == null || !(mediator instanceof shape.ops.BaseShapeMediator)) {
            return;
        }
        shape.ops.BaseShapeMediator view = (shape.ops.BaseShapeMediator) mediator;
        view.deSelectAll();
        for (ISolidObject o : list) {
            if (o != null) {
                view.select(o, true);
            }
        }
    }
}
