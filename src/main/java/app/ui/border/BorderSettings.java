package app.ui.border;

/**
 * The borders of a table cell: a line style per side (top, bottom, left, right; -1 none) and the
 * shading colour.
 */
public class BorderSettings {

    private final int[] lines = {-1, -1, -1, -1};
    private int shading = -1;

    public int getLine(int side) {
        return lines[side];
    }

    public void setLine(int side, int style) {
        lines[side] = style;
    }

    public int getShading() {
        return shading;
    }

    public void setShading(int shading) {
        this.shading = shading;
    }
}
