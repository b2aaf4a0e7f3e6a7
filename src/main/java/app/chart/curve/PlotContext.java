package app.chart.curve;

import app.chart.geometry.Point3D;
import app.chart.geometry.ProjectionUtil;
import emo.chart.control.AxisGrid;
import emo.chart.control.ChartControl;

import java.util.HashMap;
import java.util.Map;

/**
 * What the pie slices of a chart are laid out and drawn in: the chart, its 3-D view (rotation,
 * elevation, grid of pies, gaps), the plot size, the screen offset and scale, the value axis and
 * the stacking of the rings (doughnuts).
 * Stand-in for the 3-D chart engine's plot: it keeps and gives back what is set, with a flat
 * single-pie view by default; the value coordinate is linear between the axis' minimum and maximum.
 */
public class PlotContext {

    /** The 3-D view of the pies: turn, tilt, how many pies in columns and rows, gaps and height. */
    public static class View {
        private int rotation;
        private int elevation = 30;
        private int columnCount = 1;
        private int rowCount = 1;
        private int gapX;
        private int gapY;
        private int heightPercent = 100;

        public int getRotation() {
            return rotation;
        }

        public void setRotation(int rotation) {
            this.rotation = rotation;
        }

        public int getElevation() {
            return elevation;
        }

        public void setElevation(int elevation) {
            this.elevation = elevation;
        }

        public int getColumnCount() {
            return columnCount;
        }

        public int getRowCount() {
            return rowCount;
        }

        public void setGrid(int columns, int rows) {
            this.columnCount = Math.max(columns, 1);
            this.rowCount = Math.max(rows, 1);
        }

        public int getGapX() {
            return gapX;
        }

        public int getGapY() {
            return gapY;
        }

        public void setGaps(int gapX, int gapY) {
            this.gapX = gapX;
            this.gapY = gapY;
        }

        public int getHeightPercent() {
            return heightPercent;
        }

        public void setHeightPercent(int heightPercent) {
            this.heightPercent = heightPercent;
        }
    }

    private final ChartControl control;
    private final View view = new View();
    private final Map<Integer, AxisGrid> axes = new HashMap<>();
    private final Map<Integer, Integer> sliceStates = new HashMap<>();
    private double plotSize = 200;
    private double plotSize3D = 200;
    private double offsetX;
    private double offsetY;
    private double depthLength = 100;
    private double valueLength = 100;
    private double minimum;
    private double maximum = 1;
    private double scale = 1;
    private int[] markerStyles = new int[0];
    private int style;
    /** The ring width of stacked rings (doughnuts) as a share of the radius, by order. */
    private double ringWidth = 1;

    public PlotContext(ChartControl control) {
        this.control = control;
    }

    public ChartControl getControl() {
        return control;
    }

    public View getView() {
        return view;
    }

    /** The axis of the index (0 the value axis), null when none was set. */
    public AxisGrid getAxis(int index) {
        return axes.get(index);
    }

    public void setAxis(int index, AxisGrid axis) {
        axes.put(index, axis);
    }

    public double getPlotSize() {
        return plotSize;
    }

    public double getPlotSize3D() {
        return plotSize3D;
    }

    public void setPlotSize(double plotSize, double plotSize3D) {
        this.plotSize = plotSize;
        this.plotSize3D = plotSize3D;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setOffset(double offsetX, double offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public double getDepthLength() {
        return depthLength;
    }

    public double getValueLength() {
        return valueLength;
    }

    public void setLengths(double depthLength, double valueLength) {
        this.depthLength = depthLength;
        this.valueLength = valueLength;
    }

    /** Sets the value range the value coordinate is taken over. */
    public void setRange(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    /** The coordinate of the value on the value axis (0 at the minimum, valueLength at the maximum). */
    public double toCoordinate(double value) {
        double span = maximum - minimum;
        return span == 0 ? 0 : (value - minimum) / span * valueLength;
    }

    /** {base coordinate} of the slice of the order (stacked rings sit on the ones below: order * ring height). */
    public double[] getOffsets(double value, int order, int category) {
        return new double[] {toCoordinate(0) + Math.max(order, 0) * valueLength / 10.0};
    }

    /** {outer, inner} radius share of the ring of the order (a whole pie: {1, 0}). */
    public double[] getRadiusRatios(double value, int order, int category) {
        if (ringWidth >= 1 || order < 0) {
            return new double[] {1, 0};
        }
        double outer = Math.max(1 - order * ringWidth, ringWidth);
        return new double[] {outer, Math.max(outer - ringWidth, 0)};
    }

    public void setRingWidth(double ringWidth) {
        this.ringWidth = ringWidth;
    }

    /** {x, y} on the screen of the centre (x, y, z) of the slice (projected with the view). */
    public double[] getCenter(double value, int order, int category, double x, double y, double z) {
        Point3D p = ProjectionUtil.projectPoint(new Point3D(x, y, z), plotSize, plotSize, view.getRotation(),
                view.getElevation(), 0);
        return new double[] {p.getScreenX(), p.getScreenY()};
    }

    /** The marker style of the series of each order (index = order). */
    public int[] getMarkerStyles() {
        return markerStyles;
    }

    public void setMarkerStyles(int[] markerStyles) {
        this.markerStyles = markerStyles == null ? new int[0] : markerStyles;
    }

    /** The colour style (palette) of the chart. */
    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /** Notes how the slice of the order was drawn (0 the inside shown, 1 the centre inside the outline). */
    public void setSliceState(int order, int state) {
        sliceStates.put(order, state);
    }

    public int getSliceState(int order) {
        Integer s = sliceStates.get(order);
        return s == null ? 0 : s.intValue();
    }
}
