package app.doors.shape;

import emo.commonkit.font.FontDescriptor;
import emo.commonkit.font.FontGraphics;

/**
 * Draws a run of characters in a font (the font list's samples).
 * STAND-IN: the program's text drawing engine (character spacing, emphasis marks, vertical text)
 * is lost; the characters are drawn in one line from (x, y), y being the top of the line.
 */
public final class TextDrawer {

    private TextDrawer() {
    }

    public static void drawChars(char[] text, int x, int y, FontGraphics g, FontDescriptor font, Object attributes,
            byte direction, boolean vertical, int spacing, int alignment, int style, float scale, boolean antialias) {
        if (text == null || g == null || g.getGraphics() == null) {
            return;
        }
        java.awt.Graphics2D g2 = g.getGraphics();
        if (antialias) {
            g2.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        java.awt.FontMetrics fm = g2.getFontMetrics();
        g2.drawChars(text, 0, text.length, x, y + fm.getAscent());
    }
}
