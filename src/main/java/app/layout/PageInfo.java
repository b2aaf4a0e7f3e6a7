package app.layout;

/**
 * A page of a laid-out text view: its index and its top-left corner in layout units.
 * STAND-IN of the lost page layout (see LayoutUtil): the view is one page at 0,0.
 */
public class PageInfo {

    private final int index;
    private final float x;
    private final float y;

    public PageInfo(int index, float x, float y) {
        this.index = index;
        this.x = x;
        this.y = y;
    }

    public int getIndex() {
        return index;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
