package app.wp.layout;

/**
 * A laid-out line of a text view (what LayoutUtil.lineAt gives): its top and height in the
 * view's units.
 */
public class LineBounds {

    private final float y;
    private final float height;

    public LineBounds(float y, float height) {
        this.y = y;
        this.height = height;
    }

    public float getY() {
        return y;
    }

    public float getHeight() {
        return height;
    }
}
