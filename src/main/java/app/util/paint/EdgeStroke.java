package app.util.paint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/**
 * One border line of a cell: its line style, colour and width, drawn along one side or diagonal
 * of the cell's rectangle (the line kind: 0 top, 1 left, 2 diagonal from the top left, 3 diagonal
 * from the bottom left, 4 right, 5 bottom).
 * STAND-IN: the program's border engine (double lines, joined corners) is lost; a line is drawn
 * with a Java stroke whose dash follows the style.
 */
public class EdgeStroke {

    private final int style;
    private final Color color;
    private final float width;
    private int lineKind;

    public EdgeStroke(int style, Color color, float width) {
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

    public int getLineKind() {
        return lineKind;
    }

    public void setLineKind(int kind) {
        this.lineKind = kind;
    }

    /** The Java stroke of the style at the scale (dashed styles 3, 8-13, dotted 4 and 7). */
    Stroke toStroke(float scale) {
        float w = Math.max(0.5F, width * scale);
        switch (style) {
        case 3:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10F, new float[] {3 * w, 2 * w}, 0F);
        case 4:
        case 7:
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10F, new float[] {w, w}, 0F);
        default:
            return new BasicStroke(w);
        }
    }

    /** Draws the line of its kind in the rectangle (x, y, width, height) within the clip. */
    public void paint(Graphics g, float x, float y, float w, float h, float scale, Shape clip) {
        paint(g, lineKind, x, y, w, h, scale, clip);
    }

    void paint(Graphics g, int kind, float x, float y, float w, float h, float scale, Shape clip) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (clip != null) {
                g2.clip(clip);
            }
            g2.setColor(color != null ? color : Color.black);
            g2.setStroke(toStroke(scale));
            Line2D line;
            switch (kind) {
            case 1:
                line = new Line2D.Float(x, y, x, y + h);
                break;
            case 2:
                line = new Line2D.Float(x, y, x + w, y + h);
                break;
            case 3:
                line = new Line2D.Float(x, y + h, x + w, y);
                break;
            case 4:
                line = new Line2D.Float(x + w, y, x + w, y + h);
                break;
            case 5:
                line = new Line2D.Float(x, y + h, x + w, y + h);
                break;
            default:
                line = new Line2D.Float(x, y, x + w, y);
                break;
            }
            g2.draw(line);
        } finally {
            g2.dispose();
        }
    }
}
