/*
 * Draws one line of text centred in a rectangle, in the given font or, when that is null, in the
 * graphics context's current font.
 */
package app.object.paint;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Draws a line of text centred in a rectangle.
 */
public final class TextPainter {

    private TextPainter() {
    }

    public static void drawText(Graphics2D g, String text, Font font, Rectangle r) {
        if (text == null || r == null) {
            return;
        }
        if (font != null) {
            g.setFont(font);
        }
        FontMetrics fm = g.getFontMetrics();
        int x = r.x + (r.width - fm.stringWidth(text)) / 2;
        // The baseline is half the spare height below the top, plus the ascent: a box 20 high with
        // font height 14 and ascent 11 gives y = r.y + 3 + 11.
        int y = r.y + (r.height - fm.getHeight()) / 2 + fm.getAscent();
        g.drawString(text, x, y);
    }
}
