package app.editor.layout.canvas;

import java.awt.geom.Point2D;

/** A drawing surface whose content is drawn shifted by an offset (the point of the content at its top-left). */
public interface Canvas {

    Point2D getViewOffset();

    void setViewOffset(Point2D offset);
}
