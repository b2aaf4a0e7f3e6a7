package emo.chart.control;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Support of the chart's drawing: the style kind chart text styles are kept under, and the
 * selection handles drawn on a selected part.
 */
public final class ChartSupport {

    private ChartSupport() {
    }

    /** The kind (in the attribute store) chart text styles are kept under. */
    public static final int TEXT_STYLE = 268435470;

    /** A selection handle: a small black square with a white border. */
    public static void drawHandle(Graphics g, int x, int y, int width, int height) {
        Color old = g.getColor();
        g.setColor(Color.white);
        g.fillRect(x, y, width, height);
        g.setColor(Color.black);
        g.fillRect(x + 1, y + 1, Math.max(1, width - 2), Math.max(1, height - 2));
        g.setColor(old);
    }
}
