/*
 * Holds the eight border lines of a box with offsets and visibility per side, and paints the
 * sides. The four side setters pass each line through direct, which writes that side's direction
 * code onto the line so BorderLine.paint knows which edge to draw. Corner setters store their
 * lines unchanged. paint grows the box by the offsets once and hands the same grown box to every
 * shown side.
 */
package app.draw.border;

import java.awt.Graphics;
import java.awt.Shape;

/**
 * The border of a box: its four side lines and four corners, the offsets of the sides from the
 * box edges, and which sides are shown.
 */
public class BorderBox {
    private BorderLine top;
    private BorderLine bottom;
    private BorderLine left;
    private BorderLine right;
    private BorderLine topLeft;
    private BorderLine topRight;
    private BorderLine bottomLeft;
    private BorderLine bottomRight;
    private float topOffset;
    private float bottomOffset;
    private float leftOffset;
    private float rightOffset;
    /**
     * All four sides start visible, so a side is drawn as soon as it has a line unless
     * setVisibleSides turns it off.
     */
    private boolean showTop = true;
    private boolean showBottom = true;
    private boolean showLeft = true;
    private boolean showRight = true;

    /** Removes all lines. */
    public void reset() {
        top = bottom = left = right = null;
        topLeft = topRight = bottomLeft = bottomRight = null;
    }

    public void setTop(BorderLine line) {
        top = direct(line, 0);
    }

    public void setBottom(BorderLine line) {
        bottom = direct(line, 1);
    }

    public void setLeft(BorderLine line) {
        left = direct(line, 4);
    }

    public void setRight(BorderLine line) {
        right = direct(line, 5);
    }

    public void setTopLeft(BorderLine line) {
        topLeft = line;
    }

    public void setTopRight(BorderLine line) {
        topRight = line;
    }

    public void setBottomLeft(BorderLine line) {
        bottomLeft = line;
    }

    public void setBottomRight(BorderLine line) {
        bottomRight = line;
    }

    public void setOffsets(float top, float bottom, float left, float right) {
        this.topOffset = top;
        this.bottomOffset = bottom;
        this.leftOffset = left;
        this.rightOffset = right;
    }

    public void setVisibleSides(boolean top, boolean bottom, boolean left, boolean right) {
        this.showTop = top;
        this.showBottom = bottom;
        this.showLeft = left;
        this.showRight = right;
    }

    /**
     * Sets the direction on the caller's line object itself, so passing one line to two side
     * setters leaves it with the direction of the later side.
     */
    private static BorderLine direct(BorderLine line, int direction) {
        if (line != null) {
            line.setDirection(direction);
        }
        return line;
    }

    /** Paints the shown sides along the box x, y, w, h, moved by the offsets. */
    public void paint(Graphics g, int x, int y, int w, int h, int scale, Shape clip) {
        // Offsets push the edges outward: x 10, w 100, left offset 2 and right offset 3 give x1 8
        // and w1 105; negative offsets pull the edges in.
        int x1 = Math.round(x - leftOffset);
        int y1 = Math.round(y - topOffset);
        int w1 = Math.round(w + leftOffset + rightOffset);
        int h1 = Math.round(h + topOffset + bottomOffset);
        if (showTop && top != null) {
            top.paint(g, x1, y1, w1, h1, scale, clip);
        }
        if (showBottom && bottom != null) {
            bottom.paint(g, x1, y1, w1, h1, scale, clip);
        }
        if (showLeft && left != null) {
            left.paint(g, x1, y1, w1, h1, scale, clip);
        }
        if (showRight && right != null) {
            right.paint(g, x1, y1, w1, h1, scale, clip);
        }
    }
}
