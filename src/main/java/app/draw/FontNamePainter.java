package app.draw;

import java.awt.Font;
import java.awt.Graphics2D;

/**
 * Draws a font's name in the font itself (font lists and the font property editor).
 */
public final class FontNamePainter {

    private FontNamePainter() {
    }

    /**
     * Draws text at (x, y) in font; when the font cannot show the text (a symbol font), the text is
     * drawn in the plain dialog font of the same size. fontName names the font drawn.
     */
    public static void drawText(Graphics2D g, Font font, String text, String fontName, int x, int y) {
        if (text == null) {
            return;
        }
        Font use = font != null ? font : new Font(fontName != null ? fontName : Font.DIALOG, Font.PLAIN, 12);
        if (use.canDisplayUpTo(text) != -1) {
            use = new Font(Font.DIALOG, Font.PLAIN, use.getSize());
        }
        g.setFont(use);
        g.drawString(text, x, y);
    }
}
