package app.draw.border;

import java.awt.Color;

/**
 * Makes the lines of cell borders.
 */
public class LineFactory {

    /** Width in pixels a line of the style takes at the given width. */
    public static float getLineWidth(int style, float width) {
        return width;
    }

    /** A line of the style, color and width; null for a line of no width. */
    public static BorderLine createLine(int style, Color color, float width) {
        if (width <= 0) {
            return null;
        }
        return new BorderLine(style, color, width);
    }

    /**
     * The corner where the given lines meet (null entries are sides without a line); null when
     * no line meets there. The corner takes the widest of the lines.
     */
    public static BorderLine createCorner(BorderLine a, BorderLine b, BorderLine c, BorderLine d) {
        BorderLine widest = null;
        BorderLine[] lines = {a, b, c, d};
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] != null && (widest == null || lines[i].getWidth() > widest.getWidth())) {
                widest = lines[i];
            }
        }
        return widest == null ? null : new BorderLine(widest.getStyle(), widest.getColor(), widest.getWidth());
    }
}
