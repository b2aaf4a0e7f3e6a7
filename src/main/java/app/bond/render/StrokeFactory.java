package app.bond.render;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * Strokes for the previews of the equation dialogs (app.bond.ui): a plain solid line of a width.
 */
public final class StrokeFactory {

    private StrokeFactory() {
    }

    public static Stroke create(float width) {
        return new BasicStroke(width);
    }

    public static Stroke createStroke(float width) {
        return create(width);
    }
}
