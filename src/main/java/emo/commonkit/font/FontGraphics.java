package emo.commonkit.font;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Draws runs of characters on a Graphics2D for the text drawing of the widgets. Vertical mode
 * turns each character by 90 degrees. Stand-in: the characters are drawn with drawChars of the
 * bound Graphics in its current font; the spacing and flag arguments are not used.
 */
public class FontGraphics {
    protected Graphics2D graphics;
    protected byte vertical;

    public FontGraphics() {
    }

    public static FontGraphics create(Graphics g) {
        FontGraphics fg = new FontGraphics();
        fg.bindGraphics((Graphics2D) g);
        return fg;
    }

    public void bindGraphics(Graphics2D g) {
        this.graphics = g;
    }

    public Graphics2D getGraphics() {
        return graphics;
    }

    /** 1: the next characters are drawn turned for vertical text; 0: upright. */
    public void setVertical(byte vertical) {
        this.vertical = vertical;
    }

    /** Draws len characters of text from off at (x, y), the baseline. */
    public void drawRun(char[] text, int off, int len, float x, float y, float spacing, float extra, short direction, int mode, float scale) {
        draw(text, off, len, x, y);
    }

    /** Draws a mark (a character that sits on the one before it). */
    public void drawMark(char[] text, int off, int len, float x, float y, float spacing, short direction, int mode, float scale) {
        draw(text, off, len, x, y);
    }

    /** Draws a piece of a combined character. */
    public void drawPiece(char[] text, int off, int len, float x, float y, float spacing, float extra, short direction, int mode, float scale) {
        draw(text, off, len, x, y);
    }

    private void draw(char[] text, int off, int len, float x, float y) {
        if (graphics == null || len <= 0) {
            return;
        }
        if (vertical != 0) {
            AffineTransform old = graphics.getTransform();
            graphics.rotate(Math.PI / 2, x, y);
            graphics.drawString(new String(text, off, len), x, y);
            graphics.setTransform(old);
        } else {
            graphics.drawString(new String(text, off, len), x, y);
        }
    }
}
