package app.dnd.ops;

import java.awt.Point;
import java.awt.geom.Point2D;

import app.drawing.object.DragContext;
import emo.doors.undo.CellCommand;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;

/**
 * Helpers of dragging shapes.
 * <p>
 * STAND-IN parts: organisation charts and diagrams (whose nodes are dragged through their
 * DragContext) are not in this tree, so no object has a drag context and the context operations
 * do nothing.
 */
public final class ShapeOpsUtil {

    private ShapeOpsUtil() {
    }

    /** The diagram (organisation chart) the object is a node of, or null (always null here; see the class note). */
    public static DragContext getDragContext(ISolidObject object) {
        return null;
    }

    /** The undo step of taking the node out of its diagram (removeObject of the mediator). */
    public static CellCommand createRemoveEdit(IShapeMediator mediator, DragContext context, ISolidObject object, int mode) {
        if (mediator instanceof shape.ops.BaseShapeMediator && object != null) {
            return ((shape.ops.BaseShapeMediator) mediator).removeObject(object.getColumnNumber());
        }
        return null;
    }

    /** Lays the diagram out again after its node was hovered (STAND-IN: nothing to lay out). */
    public static void resetShape(ShapeView view, DragContext context) {
        if (view != null && view.getComponent() != null) {
            view.getComponent().repaint();
        }
    }

    /** The document point of the view point (scale x / y, origin the document point at the view's top-left). */
    public static Point2D computeAnchor(Object model, Point point, double scaleX, double scaleY, Point2D origin) {
        return shape.ops.CoordinateUtil.toModelPoint(point, scaleX, scaleY, origin);
    }

    /**
     * The undo step of the sheet's own records for objects dragged out of it. STAND-IN: sheets here
     * keep no records of their objects besides the objects themselves, so there is none (null).
     */
    public static CellCommand createSheetEdit(emo.doors.ChangeLog sheet, ISolidObject[] objects) {
        return null;
    }
}
