package app.shape.ops;

import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import shape.ops.BaseShapeMediator;
import shape.ops.ShapeUtils;

/**
 * Aligns drawn objects to the bottom edge of the objects (through shape.ops.ShapeUtils); the
 * align flag is kept with the call only, as in ShapeAligner.
 */
public final class DoorSession {

    private DoorSession() {
    }

    public static void alignBottom(IShapeMediator mediator, int alignFlag, ISolidObject[] objects) {
        if (mediator instanceof BaseShapeMediator) {
            ShapeUtils.alignBottom((BaseShapeMediator) mediator, objects, null);
        }
    }
}
