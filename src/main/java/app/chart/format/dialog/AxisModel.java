package app.chart.format.dialog;

import app.chart.axis.AxisSettingsSource;
import emo.doors.ChangeLog;

/**
 * The model of a chart format dialog: the model of the axis format dialog (an axis of a chart). The values are those of
 * AxisSettingsSource (kept as the panels set them).
 */
public class AxisModel extends AxisSettingsSource {

    private final emo.chart.control.AxisGrid axisGrid;

    private double scale = 1.0;

    /** The axis formatted. */
    public emo.chart.control.AxisGrid getAxisGrid() {
        return axisGrid;
    }

    /** The zoom of the chart (font sizes are shown at it). */
    public void setScale(double scale) {
        this.scale = scale;
    }

    public double getScale() {
        return scale;
    }

    public AxisModel(ChangeLog doc, int chartId, int axis, emo.chart.control.AxisGrid axisGrid) {
        this.doc = doc;
        this.chartId = chartId;
        this.axisId = axis;
        this.axisGrid = axisGrid;
    }
}
