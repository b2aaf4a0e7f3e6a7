package app.chart.curve;

import app.chart.draw.ChartDrawing;
import app.chart.geometry.Point3D;
import emo.doors.ChangeLog;

import java.awt.Graphics;

/**
 * A projected line of a 3-D chart (an edge of a pie slice, or an axis with its label points) drawn
 * on the screen at the plot's offset and scale (y grows upwards in the plot).
 */
public class LabelLayer {

    private Point3D[] points;
    private Point3D[] anchors;
    private final double offsetX;
    private final double offsetY;
    private final double scale;
    private int direction;
    private Object format;

    /** An edge through the points. */
    public LabelLayer(Point3D[] points, double offsetX, double offsetY, double scale) {
        this.points = points;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale;
    }

    /** Axis labels at the label points along the axis points, written in the direction with the format. */
    public LabelLayer(Point3D[] labelPoints, Point3D[] axisPoints, double offsetX, double offsetY, double scale,
            int direction, Object format) {
        this(labelPoints, offsetX, offsetY, scale);
        this.anchors = axisPoints;
        this.direction = direction;
        this.format = format;
    }

    public int getDirection() {
        return direction;
    }

    public Object getFormat() {
        return format;
    }

    private void polyline(Graphics g, Point3D[] pts, float xScale, float yScale) {
        for (int i = 0; pts != null && i + 1 < pts.length; i++) {
            if (pts[i] == null || pts[i + 1] == null) {
                continue;
            }
            g.drawLine((int) ((pts[i].getScreenX() * scale + offsetX) * xScale),
                    (int) ((offsetY - pts[i].getScreenY() * scale) * yScale),
                    (int) ((pts[i + 1].getScreenX() * scale + offsetX) * xScale),
                    (int) ((offsetY - pts[i + 1].getScreenY() * scale) * yScale));
        }
    }

    /** Draws the edge in the colour of the line style (op 1 with no line style: nothing). */
    public void draw(Graphics g, ChangeLog log, int part, int lineStyle, boolean autoColor, int highlight, int op,
            float xScale, float yScale) {
        if (op == 1 && lineStyle < 0) {
            return;
        }
        g.setColor(ChartDrawing.lineColorOf(log, lineStyle));
        polyline(g, points, xScale, yScale);
    }

    /** Draws the axis line (tick marks every step label points when ticks is true). */
    public void draw(Graphics g, ChangeLog log, int index, Object dashPattern, boolean printing, Object pages,
            int fontColor, float xScale, float yScale, boolean ticks, int step, int textStyle) {
        g.setColor(new java.awt.Color(fontColor, true));
        polyline(g, anchors != null ? anchors : points, xScale, yScale);
    }

    /** Lets go of the points. */
    public void dispose() {
        points = null;
        anchors = null;
    }
}
