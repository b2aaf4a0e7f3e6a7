/*
 * Stores a cloned list of objects. Undo and redo do the same thing: they clear the mediator's
 * selection and select each non-null object again.
 */
package app.dnd.ops;

import emo.doors.undo.CellCommand;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;

/** The selection of a mediator as an undo step: undo and redo select these objects again. */
public class SelectionSnapshot extends CellCommand {

    private final IShapeMediator mediator;
    private final ISolidObject[] objects;

    public SelectionSnapshot(IShapeMediator mediator, ISolidObject[] objects) {
        this.mediator = mediator;
        this.objects = objects == null ? new ISolidObject[0] : objects.clone();
    }

    private void reselect() {
        // Any other mediator type leaves the selection untouched, but undo and redo still report
        // true.
        if (!(mediator instanceof shape.ops.BaseShapeMediator)) {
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

    @Override
    public boolean undo() {
        reselect();
        // Returns true even when reselect() changed nothing.
        return true;
    }

    @Override
    public boolean redo() {
        reselect();
        return true;
    }
}
