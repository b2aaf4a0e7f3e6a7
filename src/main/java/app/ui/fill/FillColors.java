/*
 * Holds a fixed palette of 40 colours in row order, eight per row, so entry row * 8 + col sits at
 * that column and row. It starts with black and ends with white, and nothing can create an
 * instance of the class.
 */
package app.ui.fill;

import java.awt.Color;

/**
 * The 40 colours of the fill colour palette (8 columns by 5 rows, as the toolbar's colour drop-down
 * shows them).
 */
public final class FillColors {

    /**
     * The final modifier fixes only the array reference; callers index it directly, so a lookup
     * outside 0 to 39 throws.
     */
    public static final Color[] colors = {
        new Color(0, 0, 0), new Color(153, 51, 0), new Color(51, 51, 0), new Color(0, 51, 0),
        new Color(0, 51, 102), new Color(0, 0, 128), new Color(51, 51, 153), new Color(51, 51, 51),
        new Color(128, 0, 0), new Color(255, 102, 0), new Color(128, 128, 0), new Color(0, 128, 0),
        new Color(0, 128, 128), new Color(0, 0, 255), new Color(102, 102, 153), new Color(128, 128, 128),
        new Color(255, 0, 0), new Color(255, 153, 0), new Color(153, 204, 0), new Color(51, 153, 102),
        new Color(51, 204, 204), new Color(51, 102, 255), new Color(128, 0, 128), new Color(153, 153, 153),
        new Color(255, 0, 255), new Color(255, 204, 0), new Color(255, 255, 0), new Color(0, 255, 0),
        new Color(0, 255, 255), new Color(0, 204, 255), new Color(153, 51, 102), new Color(192, 192, 192),
        new Color(255, 153, 204), new Color(255, 204, 153), new Color(255, 255, 153), new Color(204, 255, 204),
        new Color(204, 255, 255), new Color(153, 204, 255), new Color(204, 153, 255), new Color(255, 255, 255)};

    /**
     * A private constructor, so only the static array is used.
     */
    private FillColors() {
    }
}
