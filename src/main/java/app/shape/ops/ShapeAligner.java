package app.shape.ops;

import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import shape.ops.BaseShapeMediator;
import shape.ops.ShapeUtils;

import java.awt.geom.Rectangle2D;

/**
 * Aligns drawn objects (as a member of a shared session asks): to the left or right edge of the
 * objects, or to the top of the given bounds, through the shape editor (shape.ops.ShapeUtils).
 * The align flag (the target the sender chose) is kept with the call only: the objects are aligned
 * to their own bounds, which the sender's selection also used.
 */
public final class ShapeAligner {

    private ShapeAligner() {
    }

    public static void alignLeft(IShapeMediator mediator, int alignFlag, ISolidObject[] objects) {
        if (mediator instanceof BaseShapeMediator) {
            ShapeUtils.alignLeft((BaseShapeMediator) mediator, objects, null);
        }
    }

    public static void alignRight(IShapeMediator mediator, int alignFlag, ISolidObject[] objects) {
        if (mediator instanceof BaseShapeMediator) {
            ShapeUtils.alignRight((BaseShapeMediator) mediator, objects, null);
        }
    }

    /** Aligns the selected objects of the mediator to the top of the bounds. */
    public static void alignTop(IShapeMediator mediator, Rectangle2D bounds, int alignFlag) {
        if (mediator instanceof BaseShapeMediator) {
            ShapeUtils.alignTop((BaseShapeMediator) mediator, mediator.getSelectedObjects(), bounds);
        }
    }
}
