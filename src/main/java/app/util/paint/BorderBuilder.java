package app.util.paint;

import java.awt.Graphics;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the border lines of one cell and draws them: the centre line on the top side, the upper
 * line on the left side, the lower line on the right side and the right line on the bottom side
 * (the painter hands them so for left-to-right sheets and swaps upper and lower for right-to-left
 * ones). The flags tell which sides may be drawn (top, left, right, bottom), the insets move the
 * lines, corners and paths are kept for the joins.
 * STAND-IN: the program's border engine is lost; the lines are drawn straight to the corners.
 */
public class BorderBuilder {

    private EdgeStroke center;
    private EdgeStroke upper;
    private EdgeStroke lower;
    private EdgeStroke right;
    private float insetTop;
    private float insetLeft;
    private float insetBottom;
    private float insetRight;
    private final boolean[] flags = {true, true, true, true};
    private final boolean[] corners = new boolean[4];
    private final List<List<BorderPath>> paths = new ArrayList<>();

    public BorderBuilder() {
        for (int i = 0; i < 4; i++) {
            paths.add(new ArrayList<BorderPath>());
        }
    }

    public void clear() {
        center = upper = lower = right = null;
        for (int i = 0; i < 4; i++) {
            flags[i] = true;
            corners[i] = false;
            paths.get(i).clear();
        }
    }

    public void setInsets(float top, float left, float bottom, float right) {
        insetTop = top;
        insetLeft = left;
        insetBottom = bottom;
        insetRight = right;
    }

    public void setFlags(boolean first, boolean second, boolean third, boolean fourth) {
        flags[0] = first;
        flags[1] = second;
        flags[2] = third;
        flags[3] = fourth;
    }

    public void setCenterStroke(EdgeStroke stroke) {
        center = stroke;
    }

    public void setUpperStroke(EdgeStroke stroke) {
        upper = stroke;
    }

    public void setLowerStroke(EdgeStroke stroke) {
        lower = stroke;
    }

    public void setRightStroke(EdgeStroke stroke) {
        right = stroke;
    }

    public void setCorner(int corner, boolean on) {
        corners[corner] = on;
    }

    public void addFirstPath(BorderPath path) {
        add(0, path);
    }

    public void addSecondPath(BorderPath path) {
        add(1, path);
    }

    public void addThirdPath(BorderPath path) {
        add(2, path);
    }

    public void addFourthPath(BorderPath path) {
        add(3, path);
    }

    private void add(int i, BorderPath path) {
        if (path != null) {
            paths.get(i).add(path);
        }
    }

    /** Draws the lines kept in the rectangle (x, y, width, height) at the scale, within the clip. */
    public void paint(Graphics g, float x, float y, float w, float h, float scale, Shape clip) {
        float left = x + insetLeft;
        float top = y + insetTop;
        float width = w - insetLeft - insetRight;
        float height = h - insetTop - insetBottom;
        if (center != null && flags[0]) {
            center.paint(g, 0, left, top, width, height, scale, clip);
        }
        if (upper != null && flags[1]) {
            upper.paint(g, 1, left, top, width, height, scale, clip);
        }
        if (lower != null && flags[2]) {
            lower.paint(g, 4, left, top, width, height, scale, clip);
        }
        if (right != null && flags[3]) {
            right.paint(g, 5, left, top, width, height, scale, clip);
        }
    }
}
