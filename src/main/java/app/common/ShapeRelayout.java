package app.common;

import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;

import java.awt.Component;

/**
 * Lays a drawn object out again in its view after its content changed.
 * <p>
 * Stand-in: the text layout engine is not in this tree; the view is repainted.
 */
public final class ShapeRelayout {

    private ShapeRelayout() {
    }

    public static void relayout(ISolidObject object, ShapeView view) {
        if (view instanceof Component) {
            ((Component) view).repaint();
        }
    }
}
