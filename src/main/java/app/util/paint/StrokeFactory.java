package app.util.paint;

import java.awt.Color;

/**
 * Makes the border lines and corner joins of the cell border painter (app.render.cell.BorderPainter).
 */
public final class StrokeFactory {

    private StrokeFactory() {
    }

    /** The line of the style (0: none, null), colour and width. */
    public static EdgeStroke createStroke(int style, Color color, float width) {
        if (style <= 0) {
            return null;
        }
        return new EdgeStroke(style, color, width);
    }

    /** The join of the four lines meeting at a corner. */
    public static BorderPath createPath(EdgeStroke first, EdgeStroke second, EdgeStroke third, EdgeStroke fourth) {
        return new BorderPath(first, second, third, fourth);
    }
}
