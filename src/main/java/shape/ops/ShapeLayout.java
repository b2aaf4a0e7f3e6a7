package shape.ops;

import emo.interfaces.graphics.ISolidObject;

import java.awt.geom.Point2D;

/**
 * Where shapes may be placed on their canvas.
 */
public final class ShapeLayout {

    /** How far (in points) a shape may lie from its base on either side: 22 inches. */
    public static final float LIMIT = 1584.0F;

    private ShapeLayout() {
    }

    /**
     * The range of positions (x: lowest, y: highest, in points) the shapes may take along the
     * horizontal (or vertical) axis: -LIMIT up to LIMIT less the largest extent of the shapes.
     */
    public static Point2D.Float getPositionRange(ISolidObject[] shapes, boolean horizontal) {
        float extent = 0.0F;
        if (shapes != null) {
            for (ISolidObject shape : shapes) {
                if (shape != null) {
                    extent = Math.max(extent, horizontal ? shape.getWidth() : shape.getHeight());
                }
            }
        }
        return new Point2D.Float(-LIMIT, Math.max(-LIMIT, LIMIT - extent));
    }
}
