package app.draw.border;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * One border line of a cell: its style, color and width, and which edge of a box it runs along
 * (direction 0 top, 1 bottom, 4 left, 5 right; 2 and 3 are the two diagonals). A corner line
 * joins the lines that meet there.
 * Stand-in for the line renderer: every style is drawn as a solid line of the line's width.
 */
public class BorderLine {
    private final int style;
    private final Color color;
    private final float width;
    private int direction;

    public BorderLine(int style, Color color, float width) {
        this.style = style;
        this.color = color;
        this.width = width;
    }

    public int getStyle() {
        return style;
    }

    public Color getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /** Draws the line along its edge of the box x, y, w, h (scale 1 = pixels), inside the clip. */
    public void paint(Graphics g, int x, int y, int w, int h, int scale, Shape clip) {
        Graphics2D g2 = (Graphics2D) g;
        Stroke oldStroke = g2.getStroke();
        Color oldColor = g2.getColor();
        Shape oldClip = g2.getClip();
        if (clip != null) {
            g2.setClip(clip);
        }
        g2.setColor(color);
        g2.setStroke(new BasicStroke(Math.max(1f, width * scale)));
        switch (direction) {
            case 0:
                g2.drawLine(x, y, x + w, y);
                break;
            case 1:
                g2.drawLine(x, y + h, x + w, y + h);
                break;
            case 2:
                g2.drawLine(x, y, x + w, y + h);
                break;
            case 3:
                g2.drawLine(x, y + h, x + w, y);
                break;
            case 4:
                g2.drawLine(x, y, x, y + h);
                break;
            case 5:
                g2.drawLine(x + w, y, x + w, y + h);
                break;
            default:
                break;
        }
        g2.setStroke(oldStroke);
        g2.setColor(oldColor);
        g2.setClip(oldClip);
    }
}
