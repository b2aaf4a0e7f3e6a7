package app.bond.render;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

/**
 * Draws the small symbols of the equation dialogs' previews (app.bond.ui, app.dialog5): brackets,
 * bond arrows and the line styles of a matrix or fraction.
 * Stand-in for the equation renderer: the shapes are plain outlines of the symbol kinds (bracket
 * kinds 0 round, 1 square, 2 curly, 3 bar, 4 double bar, 5 angle, 6 floor, 7 ceiling, 8 white
 * square), not the product's glyph outlines.
 */
public final class BondSymbols {

    private BondSymbols() {
    }

    /** The thin line of the previews. */
    public static final Stroke thinStroke = new BasicStroke(1.0f);

    /** The dotted outline of the focused item. */
    public static final Stroke focusStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f,
            new float[] { 1.0f, 1.0f }, 0.0f);

    /** The dashed line of a hint (an item not chosen). */
    public static final Stroke hintStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f,
            new float[] { 2.0f, 2.0f }, 0.0f);

    /** A left bracket of the kind in the box x1,y1 - x2,y2. */
    public static void drawBondLeft(Graphics2D g, int x1, int y1, int x2, int y2, float scale, int kind) {
        drawBracket(g, x1, y1, x2, y2, scale, kind, true);
    }

    /** A right bracket of the kind in the box x1,y1 - x2,y2. */
    public static void drawBondRight(Graphics2D g, int x1, int y1, int x2, int y2, float scale, int kind) {
        drawBracket(g, x1, y1, x2, y2, scale, kind, false);
    }

    public static void drawLeftBracket(Graphics2D g, int x1, int y1, int x2, int y2, float scale, int kind) {
        drawBracket(g, x1, y1, x2, y2, scale, kind, true);
    }

    public static void drawRightBracket(Graphics2D g, int x1, int y1, int x2, int y2, float scale, int kind) {
        drawBracket(g, x1, y1, x2, y2, scale, kind, false);
    }

    private static void drawBracket(Graphics2D g, int x1, int y1, int x2, int y2, float scale, int kind, boolean left) {
        Stroke old = g.getStroke();
        g.setStroke(new BasicStroke(Math.max(1.0f, scale)));
        int in = left ? x2 : x1;
        int out = left ? x1 : x2;
        int mid = (y1 + y2) / 2;
        GeneralPath p = new GeneralPath();
        switch (kind) {
        case 0:
            p.moveTo(in, y1);
            p.quadTo(out, mid, in, y2);
            break;
        case 1:
        case 8:
            p.moveTo(in, y1);
            p.lineTo(out, y1);
            p.lineTo(out, y2);
            p.lineTo(in, y2);
            if (kind == 8) {
                int inner = out + (in - out) / 2;
                p.moveTo(inner, y1);
                p.lineTo(inner, y2);
            }
            break;
        case 2:
            p.moveTo(in, y1);
            p.quadTo((in + out) / 2, y1, (in + out) / 2, mid - 2);
            p.lineTo(out, mid);
            p.lineTo((in + out) / 2, mid + 2);
            p.quadTo((in + out) / 2, y2, in, y2);
            break;
        case 3:
            p.moveTo((in + out) / 2, y1);
            p.lineTo((in + out) / 2, y2);
            break;
        case 4:
            p.moveTo(out, y1);
            p.lineTo(out, y2);
            p.moveTo(in, y1);
            p.lineTo(in, y2);
            break;
        case 5:
            p.moveTo(in, y1);
            p.lineTo(out, mid);
            p.lineTo(in, y2);
            break;
        case 6:
            p.moveTo(out, y1);
            p.lineTo(out, y2);
            p.lineTo(in, y2);
            break;
        case 7:
            p.moveTo(in, y1);
            p.lineTo(out, y1);
            p.lineTo(out, y2);
            break;
        default:
            break;
        }
        g.draw(p);
        g.setStroke(old);
    }

    /**
     * A bond (an arrow or line over or under an item) in the box x1,y1 - x2,y2; horizontal true
     * draws it along the x axis, else along the y axis. Type 0 is a plain line, 1 an arrow to the
     * end, 2 an arrow to the start, 3 arrows at both ends, above that a double line.
     */
    public static void drawBond(Graphics2D g, float x1, float y1, float x2, float y2, float scale, int type, boolean horizontal) {
        Stroke old = g.getStroke();
        g.setStroke(new BasicStroke(Math.max(1.0f, scale)));
        int a = 3;
        if (horizontal) {
            int y = (int) ((y1 + y2) / 2);
            g.drawLine((int) x1, y, (int) x2, y);
            if (type > 3) {
                g.drawLine((int) x1, y + 2, (int) x2, y + 2);
            }
            if (type == 1 || type == 3) {
                g.drawLine((int) x2, y, (int) x2 - a, y - a);
                g.drawLine((int) x2, y, (int) x2 - a, y + a);
            }
            if (type == 2 || type == 3) {
                g.drawLine((int) x1, y, (int) x1 + a, y - a);
                g.drawLine((int) x1, y, (int) x1 + a, y + a);
            }
        } else {
            int x = (int) ((x1 + x2) / 2);
            g.drawLine(x, (int) y1, x, (int) y2);
            if (type > 3) {
                g.drawLine(x + 2, (int) y1, x + 2, (int) y2);
            }
            if (type == 1 || type == 3) {
                g.drawLine(x, (int) y2, x - a, (int) y2 - a);
                g.drawLine(x, (int) y2, x + a, (int) y2 - a);
            }
            if (type == 2 || type == 3) {
                g.drawLine(x, (int) y1, x - a, (int) y1 + a);
                g.drawLine(x, (int) y1, x + a, (int) y1 + a);
            }
        }
        g.setStroke(old);
    }

    /**
     * A line of the line style (0..23: solid, dashed, dotted, double and thick variants) from x,y
     * to x2 across the box up to y2.
     */
    public static void drawSymbol(Graphics g, float x, int y, int x2, int y2, float scale, int lineStyle) {
        Graphics2D g2 = (Graphics2D) g;
        Stroke old = g2.getStroke();
        float width = Math.max(1.0f, scale) * (lineStyle % 4 == 3 ? 2.0f : 1.0f);
        int kind = lineStyle % 3;
        if (kind == 1) {
            g2.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, new float[] { 4.0f, 2.0f }, 0.0f));
        } else if (kind == 2) {
            g2.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, new float[] { 1.0f, 2.0f }, 0.0f));
        } else {
            g2.setStroke(new BasicStroke(width));
        }
        int mid = (y + y2) / 2;
        g2.drawLine((int) x, mid, x2, mid);
        if (lineStyle >= 12) {
            g2.drawLine((int) x, mid + 2, x2, mid + 2);
        }
        g2.setStroke(old);
    }
}
