package office.wp.model.shape;

import java.awt.Point;

/**
 * A shape view that can scroll its content to a point.
 */
public interface EditorView {

    void scrollTo(Point point);
}
