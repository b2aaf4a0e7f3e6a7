package app.shape.kind.path;

import java.awt.geom.Point2D;

import emo.interfaces.graphics.IBaseShape;

/**
 * The shape of a freeform or curve: a path through points, open or closed.
 */
public interface PathShape extends IBaseShape {

    /** The points of the path. */
    Point2D.Float[] getPoints();

    /** Whether the path ends where it starts (it can be filled). */
    boolean isClosed();
}
