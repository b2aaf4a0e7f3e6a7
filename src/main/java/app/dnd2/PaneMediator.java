package app.dnd2;

import emo.interfaces.graphics.ISolidObject;
import shape.ops.EditorView;

/**
 * The shape mediator of a slide pane: the shape editor (EditorView) plus the stacking order
 * a member of a shared session sends.
 * <p>
 * Stand-in: the slide's drawing order engine is not in this tree; reorder keeps the order given
 * (getOrder) and selects the objects in it.
 */
public class PaneMediator extends EditorView {

    private ISolidObject[] order;
    private boolean toBack;

    /** Puts the objects in the order given (toBack: behind the others). */
    public void reorder(ISolidObject[] objects, boolean toBack) {
        this.order = objects;
        this.toBack = toBack;
        setSelectedObjects(objects);
    }

    public ISolidObject[] getOrder() {
        return order;
    }

    public boolean isToBack() {
        return toBack;
    }
}
