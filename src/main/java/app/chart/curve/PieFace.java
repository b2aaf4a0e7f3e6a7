package app.chart.curve;

import app.chart.draw.ChartDrawing;
import app.chart.geometry.Point3D;
import emo.doors.ChangeLog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

/**
 * One face of a 3-D pie slice (a side quad or a cap) with its projected vertices, its fill and
 * line colours; drawn on the screen at the plot's offset and scale (y grows upwards in the plot).
 */
public class PieFace {

    private final Point3D[] vertices;
    private final double offsetX;
    private final double offsetY;
    private final double scale;
    private Color fill;
    private Color line;

    public PieFace(Point3D[] vertices, double offsetX, double offsetY, double scale) {
        this.vertices = vertices;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale;
    }

    public Point3D[] getVertices() {
        return vertices;
    }

    public Color getFill() {
        return fill;
    }

    public Color getLine() {
        return line;
    }

    public void setFillColor(Color fill) {
        this.fill = fill;
    }

    public void setLineColor(Color line) {
        this.line = line;
    }

    /** True when the face turns to the viewer (its screen outline runs counter-clockwise). */
    public boolean isFront() {
        double area = 0;
        for (int i = 0; i < vertices.length; i++) {
            Point3D a = vertices[i];
            Point3D b = vertices[(i + 1) % vertices.length];
            area += a.getScreenX() * b.getScreenY() - b.getScreenX() * a.getScreenY();
        }
        return area > 0;
    }

    private Polygon outline(float xScale, float yScale) {
        Polygon p = new Polygon();
        for (Point3D v : vertices) {
            p.addPoint((int) ((v.getScreenX() * scale + offsetX) * xScale),
                    (int) ((offsetY - v.getScreenY() * scale) * yScale));
        }
        return p;
    }

    /**
     * Fills the face (its fill colour, else the series colour) and draws its outline (its line
     * colour, else the line style's). op 1 with no line style draws no outline.
     */
    public void draw(ChangeLog log, int index, Graphics g, int series, int part, int fillStyle, int lineStyle,
            boolean autoColor, int highlight, int op, float xScale, float yScale, boolean cap, boolean outline) {
        Polygon p = outline(xScale, yScale);
        g.setColor(fill != null ? fill : ChartDrawing.getSeriesColor(Math.max(series, 0), 0, 0, 16));
        g.fillPolygon(p);
        if (outline && !(op == 1 && lineStyle < 0)) {
            g.setColor(line != null ? line : ChartDrawing.lineColorOf(log, lineStyle));
            g.drawPolygon(p);
        }
    }

    /** Draws only the outline of the face (a slice without fill). */
    public void drawBlank(ChangeLog log, int index, Graphics g, int series, int part, int lineStyle,
            boolean autoColor, int highlight, int op, float xScale, float yScale) {
        g.setColor(line != null ? line : ChartDrawing.lineColorOf(log, lineStyle));
        g.drawPolygon(outline(xScale, yScale));
    }
}
