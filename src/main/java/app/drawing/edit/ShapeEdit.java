package app.drawing.edit;

import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;

/**
 * The undo step of a change of drawn objects (kind 2: their cell positions): the positions are
 * taken when the step is made; undo puts them back, redo puts the later ones back.
 */
public class ShapeEdit extends emo.doors.undo.UndoableEdit {

    private final IShapeMediator mediator;

    private final ISolidObject[] objects;

    private final int kind;

    private final int[] before;

    private int[] after;

    public ShapeEdit(IShapeMediator mediator, ISolidObject[] objects, int kind) {
        this.mediator = mediator;
        this.objects = objects == null ? new ISolidObject[0] : objects.clone();
        this.kind = kind;
        this.before = positions();
    }

    private int[] positions() {
        int[] p = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            p[i] = objects[i] == null ? 0 : objects[i].getCellPosition();
        }
        return p;
    }

    private void apply(int[] p) {
        for (int i = 0; i < objects.length && i < p.length; i++) {
            if (objects[i] != null) {
                objects[i].setCellPosition(p[i]);
            }
        }
    }

    public boolean undo() {
        after = positions();
        apply(before);
        return true;
    }

    public boolean redo() {
        if (after != null) {
            apply(after);
        }
        return true;
    }

    public int getKind() {
        return kind;
    }

    public IShapeMediator getMediator() {
        return mediator;
    }
}
