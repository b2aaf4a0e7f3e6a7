package app.chart.view3d;

import app.chart.curve.ChartContext;

/**
 * The size of the 3-D view of a chart context and the scale from the plot box to the screen: the
 * view is the box's width and height, the scale 1 (the stand-in lays the box out at screen size).
 */
public class ViewGeometry {

    private final double viewWidth;
    private final double viewHeight;
    private final double scale;

    public ViewGeometry(ChartContext context) {
        this.viewWidth = context == null ? 0 : context.getBoxWidth();
        this.viewHeight = context == null ? 0 : context.getBoxHeight();
        this.scale = 1;
    }

    public double getViewWidth() {
        return viewWidth;
    }

    public double getViewHeight() {
        return viewHeight;
    }

    public double getScale() {
        return scale;
    }
}
