package app.present.util;

import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;

import java.awt.Component;

/**
 * Sets up drawn objects of a slide in its view: a placeholder after its text changed, a new shape.
 * <p>
 * Stand-in: the slide layout engine is not in this tree; the view is repainted.
 */
public final class SlideObjectUpdater {

    private SlideObjectUpdater() {
    }

    public static void updatePlaceholder(ISolidObject object, Component panel, boolean repaint) {
        if (repaint && panel != null) {
            panel.repaint();
        }
    }

    public static void initShape(ISolidObject object, ShapeView view, boolean repaint) {
        if (repaint && view instanceof Component) {
            ((Component) view).repaint();
        }
    }
}
