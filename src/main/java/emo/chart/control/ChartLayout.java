package emo.chart.control;

import java.awt.Rectangle;

/**
 * The layout of a chart taken when it is moved (ChartControl.getLayoutInfo): the bounds it is
 * sized to, its origin and offsets, and its zoom.
 */
public class ChartLayout {

    private final Rectangle autoSizeBounds;

    private final int originX;

    private final int originY;

    private final int offsetX;

    private final int offsetY;

    private final float zoom;

    public ChartLayout(Rectangle autoSizeBounds, int originX, int originY, int offsetX, int offsetY, float zoom) {
        this.autoSizeBounds = autoSizeBounds;
        this.originX = originX;
        this.originY = originY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.zoom = zoom;
    }

    /** The bounds the chart is sized to, null when it has its own size. */
    public Rectangle getAutoSizeBounds() {
        return autoSizeBounds;
    }

    public int getOriginX() {
        return originX;
    }

    public int getOriginY() {
        return originY;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public float getZoom() {
        return zoom;
    }
}
