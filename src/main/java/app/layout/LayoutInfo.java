package app.layout;

/**
 * The laid-out piece (line) of a text view at a position: the position and its bounds in layout
 * units. STAND-IN of the lost text layout (see LayoutUtil): the view's one-line layout.
 */
public class LayoutInfo {

    private final long position;
    private final app.geom.Rect bounds;

    public LayoutInfo(long position, app.geom.Rect bounds) {
        this.position = position;
        this.bounds = bounds;
    }

    public long getPosition() {
        return position;
    }

    public app.geom.Rect getBounds() {
        return bounds;
    }
}
