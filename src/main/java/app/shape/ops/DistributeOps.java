package app.shape.ops;

import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import shape.ops.BaseShapeMediator;
import shape.ops.ShapeUtils;

/**
 * Distributes drawn objects evenly across (horizontally) between the outermost ones (through
 * shape.ops.ShapeUtils); the flag is kept with the call only, as in ShapeAligner.
 */
public final class DistributeOps {

    private DistributeOps() {
    }

    public static void distribute(IShapeMediator mediator, int flag, ISolidObject[] objects) {
        if (mediator instanceof BaseShapeMediator) {
            ShapeUtils.distributeHorizontal((BaseShapeMediator) mediator, objects, null, 0.0F);
        }
    }
}
