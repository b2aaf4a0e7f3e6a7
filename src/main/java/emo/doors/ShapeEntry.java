package emo.doors;

import java.awt.Rectangle;

/**
 * The drawn shape kept for a cell object (a chart): its bounds and rotation, as the chart editor
 * puts it back (ChartEditor.applyShapeEntry).
 */
public class ShapeEntry {

    private final Rectangle bounds;

    private final double rotation;

    public ShapeEntry(Rectangle bounds, double rotation) {
        this.bounds = bounds == null ? new Rectangle() : new Rectangle(bounds);
        this.rotation = rotation;
    }

    public Rectangle getBounds() {
        return new Rectangle(bounds);
    }

    public double getRotation() {
        return rotation;
    }
}
