package app.slide.util;

import emo.interfaces.graphics.ISolidObject;

/** Places new objects on a slide. */
public final class ShapePlacer {

    private ShapePlacer() {
    }

    /**
     * Moves the object so that it lies on the slide (its top-left not above or left of the slide,
     * and, when it fits, its bottom-right inside); fit also shrinks an object larger than the slide.
     */
    public static void place(ISolidObject object, app.dnd.BaseShapeView view, boolean fit) {
        if (object == null) {
            return;
        }
        float x = object.getX();
        float y = object.getY();
        float w = object.getWidth();
        float h = object.getHeight();
        java.awt.geom.Dimension2D size = slideSize(view);
        if (size != null) {
            float sw = (float) size.getWidth();
            float sh = (float) size.getHeight();
            if (fit) {
                w = Math.min(w, sw);
                h = Math.min(h, sh);
            }
            if (x + w > sw) {
                x = sw - w;
            }
            if (y + h > sh) {
                y = sh - h;
            }
        }
        object.setBounds(Math.max(0, x), Math.max(0, y), w, h);
    }

    private static java.awt.geom.Dimension2D slideSize(app.dnd.BaseShapeView view) {
        if (view == null || view.getViewScale() <= 0) {
            return null;
        }
        java.awt.Dimension d = view.getSize();
        if (d.width <= 0 || d.height <= 0) {
            return null;
        }
        java.awt.Dimension r = new java.awt.Dimension();
        r.setSize(d.width / view.getViewScale(), d.height / view.getViewScale());
        return r;
    }
}
