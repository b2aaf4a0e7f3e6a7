package app.chart.geometry;

import emo.chart.control.ChartControl;

import java.awt.Rectangle;

/**
 * The projection of a 3-D chart: its rotation and elevation, the angles an axis is seen under,
 * and where the axes' ends fall on the screen.
 * Stand-in for the 3-D chart engine: the projection is a plain oblique one over the chart's plot
 * area (ChartControl's 3-D view: rotation, elevation).
 */
public final class ProjectionUtil {

    private ProjectionUtil() {
    }

    /** {rotation, elevation} of the chart's 3-D view in degrees (the axis' mode does not change them). */
    public static int[] getRotation(ChartControl chart, int mode) {
        ChartControl.View3D view = chart.getPlot().getView3D();
        return new int[] { view.getRotation(), view.getElevation() };
    }

    /** The angles (degrees) the axis of the mode is seen under: {rotation, label angle}. */
    public static double[] getViewAngles(ChartControl chart, int mode) {
        int[] r = getRotation(chart, mode);
        return new double[] { r[0], mode == 1 ? -r[1] : r[1] };
    }

    /**
     * The projected ends of the axes: [0] the category axis, [1] the value axis, [2] the depth
     * axis; each {start, end}.
     */
    public static Point3D[][] getAxisEnds(ChartControl chart) {
        Rectangle r = chart.getPlotView().getPlotArea();
        int dx = chart.getPlotView().getDepthX();
        int dy = chart.getPlotView().getDepthY();
        Point3D origin = new Point3D(r.x, r.y + r.height, 0);
        return new Point3D[][] { { origin, new Point3D(r.x + r.width, r.y + r.height, 0) },
                { origin, new Point3D(r.x, r.y, 0) }, { origin, new Point3D(r.x + dx, r.y + r.height - dy, 1) } };
    }

    // ---- projection of the 3-D parts of app.chart.curve (pie slices, 3-D axis labels)

    /**
     * Projects the point (x, y, z: y up, x and z in the floor plane) for a view of the width and
     * height turned by rotation degrees around the vertical axis and tilted by elevation degrees;
     * sets and gives its screen position (y grows upwards). perspective (percent) shrinks points
     * further away (0: none).
     */
    public static Point3D projectPoint(Point3D p, double width, double height, int rotation, int elevation,
            int perspective) {
        if (p == null) {
            return null;
        }
        double r = Math.toRadians(rotation);
        double e = Math.toRadians(elevation);
        double sx = p.getX() * Math.cos(r) - p.getZ() * Math.sin(r);
        double depth = p.getX() * Math.sin(r) + p.getZ() * Math.cos(r);
        double sy = p.getY() * Math.cos(e) + depth * Math.sin(e);
        double away = depth * Math.cos(e) - p.getY() * Math.sin(e);
        if (perspective > 0) {
            double size = Math.max(width, height);
            double f = size / (size + away * perspective / 100.0);
            if (f > 0) {
                sx *= f;
                sy *= f;
            }
        }
        p.setScreenLocation(sx, sy);
        return p;
    }

    /** Projects every point of the rows (as projectPoint); gives the same rows. */
    public static Point3D[][] projectPoints(Point3D[][] points, double width, double height, int rotation,
            int elevation, int perspective) {
        for (int i = 0; points != null && i < points.length; i++) {
            for (int j = 0; points[i] != null && j < points[i].length; j++) {
                projectPoint(points[i][j], width, height, rotation, elevation, perspective);
            }
        }
        return points;
    }

    /**
     * The direction the tick labels of the axis of the mode are written in: {direction} with 0
     * horizontal, 1 along a turned axis (the view is turned more than 45 degrees).
     */
    public static int[] getTickLabelOrientation(ChartControl chart, int mode) {
        int[] r = chart == null || chart.getPlot() == null ? new int[] {0, 0} : getRotation(chart, mode);
        return new int[] {Math.abs(r[0] % 180) > 45 && Math.abs(r[0] % 180) < 135 ? 1 : 0};
    }

    /**
     * The colour of the series' area (fill true) or its lines (false): the series colour of the chart's
     * palette; null when the style asks for none (fillStyle -2: no fill).
     */
    public static java.awt.Color getShadeColor(ChartControl chart, int series, int fillStyle, int style, boolean fill) {
        if (fill && fillStyle == -2) {
            return null;
        }
        java.awt.Color c = app.chart.draw.ChartDrawing.getSeriesColor(Math.max(series, 0), 0, style, 16);
        return fill ? c : c.darker();
    }
}
