package app.chart.curve;

import emo.chart.control.ChartControl;

/**
 * What the 3-D axis parts of a chart (CurveSeriesControl) are laid out in: the chart, the screen
 * origin of the plot, the 3-D view (turn, tilt, perspective, how many categories and series) and the
 * size of the plot box; toAxisCoordinate maps a value of the value axis into the box.
 * Stand-in for the 3-D chart engine's context: it keeps and gives back what is set (the view from
 * the chart's own 3-D view where it has one).
 */
public class ChartContext {

    /** The 3-D view of the chart. */
    public static class View3D {
        private int rotation = 20;
        private int elevation = 15;
        private int perspective = 30;
        private int categoryCount = 1;
        private int seriesCount = 1;

        public int getRotation() {
            return rotation;
        }

        public int getElevation() {
            return elevation;
        }

        /** The perspective in percent (0: none). */
        public int getPerspective() {
            return perspective;
        }

        public void setAngles(int rotation, int elevation, int perspective) {
            this.rotation = rotation;
            this.elevation = elevation;
            this.perspective = perspective;
        }

        public int getCategoryCount() {
            return categoryCount;
        }

        public int getSeriesCount() {
            return seriesCount;
        }

        public void setCounts(int categories, int series) {
            this.categoryCount = Math.max(categories, 1);
            this.seriesCount = Math.max(series, 1);
        }
    }

    private final ChartControl chart;
    private final View3D view3D = new View3D();
    private double originX;
    private double originY;
    private double boxWidth = 100;
    private double boxHeight = 100;
    private double boxDepth = 100;
    private double minimum;
    private double maximum = 1;

    public ChartContext(ChartControl chart) {
        this.chart = chart;
        if (chart != null && chart.getPlot() != null && chart.getPlot().getView3D() != null) {
            ChartControl.View3D v = chart.getPlot().getView3D();
            view3D.setAngles(v.getRotation(), v.getElevation(), v.isPerspective() ? 30 : 0);
        }
    }

    public ChartControl getChart() {
        return chart;
    }

    public View3D getView3D() {
        return view3D;
    }

    public double getOriginX() {
        return originX;
    }

    public double getOriginY() {
        return originY;
    }

    public void setOrigin(double x, double y) {
        this.originX = x;
        this.originY = y;
    }

    public double getBoxWidth() {
        return boxWidth;
    }

    public double getBoxHeight() {
        return boxHeight;
    }

    public double getBoxDepth() {
        return boxDepth;
    }

    public void setBox(double width, double height, double depth) {
        this.boxWidth = width;
        this.boxHeight = height;
        this.boxDepth = depth;
    }

    public void setRange(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    /** The share (0..1) of the value between the value axis' minimum and maximum. */
    public double toAxisCoordinate(double value) {
        double span = maximum - minimum;
        return span == 0 ? 0 : (value - minimum) / span;
    }

    private int subType;
    private double crossesAt;

    /** The chart's sub type (0: the flat form of its type). */
    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    /** Where the category axis crosses the value axis (a value of the value axis). */
    public double getCrossesAt() {
        return crossesAt;
    }

    public void setCrossesAt(double crossesAt) {
        this.crossesAt = crossesAt;
    }
}
