package app.chart.curve;

import app.chart.geometry.Point3D;
import app.chart.geometry.ProjectionUtil;

import java.awt.Graphics;
import java.awt.Point;

/**
 * A slice of a (3-D) pie or doughnut chart: its value, series, order (ring) and category, the
 * outline points (contour[0] the outer/top ring, contour[1] the inner/bottom one), the faces built
 * from them after projection, and the fill and line styles. A subclass builds the outline
 * (buildPoints) and draws the slice; this class projects the points and builds the faces.
 */
public abstract class PieBase {

    /** The plot the slice is laid out and drawn in. */
    protected PlotContext plot;
    /** The point the slice is built around. */
    protected Point3D base;
    protected double value;
    protected int series;
    protected int order;
    protected int category;
    /** The outline points: [0] outer (top) ring, [1] inner (bottom) ring. */
    protected Point3D[][] contour;
    /** The side faces (one per outline point) followed by the top and the bottom cap. */
    protected PieFace[] faces;
    /** The scale the slice is drawn at (the plot's). */
    protected double scale = 1;
    protected int fillStyle;
    protected int lineStyle;

    protected PieBase() {
    }

    protected PieBase(PlotContext context, Point3D base, double value, int series, int order, int category) {
        this.plot = context;
        this.base = base;
        this.value = value;
        this.series = series;
        this.order = order;
        this.category = category;
    }

    /** The centre coordinates the slices are built around (the origin of the plot). */
    public static double baseX() {
        return 0;
    }

    public static double baseY() {
        return 0;
    }

    public static double baseZ() {
        return 0;
    }

    /** Builds the slice: styles, points, projection and faces. */
    public abstract void initialize();

    /** Builds the outline points (contour). */
    protected abstract void buildPoints();

    public abstract void drawMarkers(Graphics g, float xScale, float yScale);

    public abstract void drawSegments(Graphics g, boolean autoColor, int highlight, float xScale, float yScale);

    /** The middle of the slice on the screen (where its label goes). */
    public abstract Point getMidPoint(boolean isCategory);

    /** Takes the plot's scale before the points are built. */
    protected void prepare() {
        this.scale = plot == null ? 1 : plot.getScale();
    }

    /** Projects the outline points with the plot's view. */
    protected void project() {
        if (contour == null || plot == null) {
            return;
        }
        ProjectionUtil.projectPoints(contour, plot.getPlotSize(), plot.getPlotSize(), plot.getView().getRotation(),
                plot.getView().getElevation(), 0);
    }

    /** Builds the side faces between the rings and the two caps from the projected outline. */
    protected void buildFaces() {
        if (contour == null || contour.length < 2 || contour[0] == null) {
            faces = new PieFace[0];
            return;
        }
        int n = contour[0].length;
        double ox = plot == null ? 0 : plot.getOffsetX();
        double oy = plot == null ? 0 : plot.getOffsetY();
        faces = new PieFace[n + 2];
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            faces[i] = new PieFace(new Point3D[] {contour[0][i], contour[0][j], contour[1][j], contour[1][i]}, ox, oy, scale);
        }
        faces[n] = new PieFace(contour[0].clone(), ox, oy, scale);
        Point3D[] bottom = new Point3D[n];
        for (int i = 0; i < n; i++) {
            bottom[i] = contour[1][n - 1 - i];
        }
        faces[n + 1] = new PieFace(bottom, ox, oy, scale);
    }

    /** True when the top cap (top true) or the bottom cap turns to the viewer. */
    protected boolean isFacing(boolean top) {
        if (faces == null || faces.length < 2) {
            return false;
        }
        return faces[faces.length - (top ? 2 : 1)].isFront();
    }

    /** Lets go of the faces and points. */
    public void dispose() {
        faces = null;
        contour = null;
    }
}
