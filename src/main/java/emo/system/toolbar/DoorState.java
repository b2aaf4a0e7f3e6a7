package emo.system.toolbar;

import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import java.awt.Color;
import java.awt.Graphics;

public class DoorState {

    public int style;
    public int left;
    public int width;
    public Color cachedColor;
    public String text;
    public int flags;

    /**
     * Returns the ARGB integer color for the current door style.
     * @return packed ARGB color
     */
    public int getStyleColor() {
        switch (style) {
            case 1: return -2857559;
            case 2: return -4340379;
            case 3: return -9585797;
            case 4: return -2323779;
            case 5: return -2050678;
            default: return -9404991;
        }
    }

    /**
     * Returns a cached {@link Color} for the current door style.
     * @return the door color
     */
    public Color getColor() {
        Color cached = this.cachedColor;
        if (cached != null) {
            // Once filled, the cache is returned even if style changes later. Setting cachedColor
            // to null forces a rebuild.
            return cached;
        }
        int styleColor = getStyleColor();
        // new Color(int) ignores the high byte, so the cached color is always opaque.
        this.cachedColor = new Color(styleColor);
        return this.cachedColor;
    }

    /**
     * Draws this door tab on the given graphics context.
     * @param g the graphics context
     * @param x the horizontal offset
     * @param maxRight the maximum right boundary
     * @param height the available height
     */
    public void draw(Graphics g, int x, int maxRight, int height) {
        // The door is inset 1 px on each side. For example, left 10, x 5, width 60, maxRight 50
        // gives doorLeft 16 and drawWidth 58, clamped to 34.
        int doorLeft = this.left + x + 1;
        int availWidth = maxRight - doorLeft;
        int drawWidth = this.width - 2;
        if (availWidth <= 0 || drawWidth <= 0) {
            return;
        }
        if (drawWidth > availWidth) {
            drawWidth = availWidth;
        }
        ButtonPainter painter = ButtonPainter.obtain(drawWidth, height);
        int styleColor = getStyleColor();
        // Heights of 3 or less draw a flat strip drawn 1 px lower and trimmed 1 px at each end,
        // with no text.
        if (height > 3) {
            painter.fillVerticalGradient(0, 0, drawWidth, height, styleColor, painter.applyAlpha(styleColor, 40));
        } else {
            painter.color = painter.applyAlpha(styleColor, -60);
            painter.fillRect(1, 0, drawWidth - 2, height);
        }
        painter.color = painter.applyAlpha(styleColor, -80);
        painter.drawLine(0, 0, 0, height - 1);
        painter.drawLine(drawWidth - 1, 0, drawWidth - 1, height - 1);
        painter.flushTo(g, doorLeft, height > 3 ? 0 : 1);
        if (height > 3) {
            short textWidth = (short) ComponentUtil2.measureAndTruncate(this.text, ThemeManager.defaultFont, drawWidth, 0);
            g.setColor(Color.white);
            ComponentUtil2.drawText(g, null, doorLeft + ((drawWidth - textWidth) / 2), 6, ThemeManager.defaultFont, 0);
        }
    }
    // the group's place in the tool bar panel, set and read by ToolBarPanel
    public short id;
    public Object label;
    public int labelWidth;
    public Object offset;
    public int size;
    public int span;
    public int start;

    /** Draws the door tab (see draw). */
    public void paint(Graphics g, int x, int maxRight, int height) {
        draw(g, x, maxRight, height);
    }
}
