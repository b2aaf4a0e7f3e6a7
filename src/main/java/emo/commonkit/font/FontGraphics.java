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
    protected int renderMode;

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

    public void setFont(java.awt.Font font) {
        if (graphics != null) {
            graphics.setFont(font);
        }
    }

    public static FontGraphics wrap(Graphics2D g) {
        return create(g);
    }

    /** The render mode (anti-aliasing) text is drawn in; kept for the caller. */
    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public java.awt.Font getFont() {
        return graphics != null ? graphics.getFont() : null;
    }

    /** Sets the font; state (the text format) does not change it here. */
    public void setFont(java.awt.Font font, app.doors.shape.FormatState state) {
        setFont(font);
    }

    public void setFont(FontDescriptor fd) {
        setFont(fd.getFont());
    }

    public java.awt.font.FontRenderContext getFontRenderContext() {
        return graphics != null ? graphics.getFontRenderContext() : FontMapper.getRenderContext();
    }

    public void drawGlyphVector(java.awt.font.GlyphVector glyphs, int x, int y) {
        if (graphics != null) {
            graphics.drawGlyphVector(glyphs, x, y);
        }
    }

    public void drawChars(char[] text, int off, int len, int x, int y) {
        draw(text, off, len, x, y);
    }

    /** Draws symbol-font characters; mode tells the symbol set (not used here). */
    public void drawSymbolChars(char[] text, int off, int len, int x, int y, int mode) {
        draw(text, off, len, x, y);
    }

    public void drawLatinChars(char[] text, int off, int len, int x, int y, int spacing, int extra, short direction, int mode, float scale) {
        draw(text, off, len, x, y);
    }

    public void drawTextChars(char[] text, int off, int len, int x, int y, int spacing, int extra, short direction, int mode, float scale) {
        draw(text, off, len, x, y);
    }

    /** Lets go of the Graphics. */
    /**
     * Draws the picture file by the native renderer straight into the target rectangle. There is
     * no native renderer here: nothing is drawn and false tells the caller to draw the image.
     */
    public boolean drawImageDirect(String path, java.awt.image.BufferedImage image, int x, int y,
            int width, int height, Object clip, int flags, int mode) {
        return false;
    }

    public void dispose() {
        graphics = null;
    }

    public void drawString(String s, float x, float y) {
        if (graphics != null && s != null) {
            draw(s.toCharArray(), 0, s.length(), x, y);
        }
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

    /** Draws in the font with the format state (setFont). */
    public void applyFont(java.awt.Font font, app.doors.shape.FormatState state) {
        setFont(font, state);
    }
}
