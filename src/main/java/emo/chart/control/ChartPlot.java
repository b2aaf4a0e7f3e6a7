package emo.chart.control;

import java.awt.Rectangle;

/**
 * The plot of a chart as its axes and format dialogs see it: the layout (the chart area is the
 * control, the plot area is inset in it by a tenth of its size, the 3-D depth is a tenth of the
 * plot), the axes, and the formats of the plot (fill, line, data table).
 * Stand-in for the chart layout engine: the geometry is derived from the control's size; the
 * formats and values are kept as they are set.
 */
public class ChartPlot extends app.chart.style.PartFormat {

    private final ChartControl control;

    public ChartPlot(ChartControl control) {
        this.control = control;
    }

    public Rectangle getBounds() {
        return new Rectangle(0, 0, control.getWidth(), control.getHeight());
    }

    public Rectangle getChartBounds() {
        return getBounds();
    }

    public Rectangle clipBounds() {
        return getBounds();
    }

    public Rectangle contentBounds() {
        return getBounds();
    }

    public ChartControl.ScrollPolicy scrollPolicy() {
        return control.new ScrollPolicy();
    }

    public int getHorizontalOffset() {
        return 0;
    }

    public int getVerticalOffset() {
        return 0;
    }

    public int getMarginX() {
        return Math.max(4, control.getWidth() / 10);
    }

    public int getMarginY() {
        return Math.max(4, control.getHeight() / 10);
    }

    public Rectangle getPlotArea() {
        return new Rectangle(getMarginX(), getMarginY(), Math.max(0, control.getWidth() - 2 * getMarginX()),
                Math.max(0, control.getHeight() - 2 * getMarginY()));
    }

    public Rectangle getPlotBounds() {
        return getPlotArea();
    }

    public Rectangle getAxisArea() {
        return getPlotArea();
    }

    public int getOffsetX() {
        return getMarginX();
    }

    public int getOffsetY() {
        return getMarginY();
    }

    public int getLeft() {
        return getMarginX();
    }

    public int getTop() {
        return getMarginY();
    }

    public int getPaddingLeft() {
        return getMarginX();
    }

    public int getPaddingTop() {
        return getMarginY();
    }

    public int getPlotWidth() {
        return getPlotArea().width;
    }

    public int getPlotHeight() {
        return getPlotArea().height;
    }

    public int getExtentX() {
        return getPlotArea().width;
    }

    public int getExtentY() {
        return getPlotArea().height;
    }

    public int getScaledWidth(float zoom) {
        return (int) (getPlotArea().width * zoom);
    }

    public int getScaledHeight(float zoom) {
        return (int) (getPlotArea().height * zoom);
    }

    public Rectangle getScaledBounds(float zoomX, float zoomY) {
        Rectangle r = getPlotArea();
        return new Rectangle((int) (r.x * zoomX), (int) (r.y * zoomY), (int) (r.width * zoomX), (int) (r.height * zoomY));
    }

    public int getDepthX() {
        return is3D() ? getPlotArea().width / 10 : 0;
    }

    public int getDepthY() {
        return is3D() ? getPlotArea().height / 10 : 0;
    }

    public java.awt.Dimension getChartSize() {
        return new java.awt.Dimension(control.getWidth(), control.getHeight());
    }

    public java.awt.Dimension getPlotSize() {
        Rectangle r = getPlotArea();
        return new java.awt.Dimension(r.width, r.height);
    }

    public java.awt.Dimension getTitleSize() {
        return new java.awt.Dimension(control.getWidth(), getMarginY());
    }

    /** The height of the chart area (the control's). */
    public int getHeight() {
        return control.getHeight();
    }

    /** The width of the chart area (the control's). */
    public int getWidth() {
        return control.getWidth();
    }

    /** The bounds of the plot when its size is fixed (the plot area). */
    public Rectangle getFixedBounds() {
        return getPlotArea();
    }

    /** The bounds of the secondary axes' plot (the plot area). */
    public Rectangle getSecondaryBounds() {
        return getPlotArea();
    }

    public ChartControl.View3D getView3D() {
        return control.getView3D();
    }

    public boolean is3D() {
        return control.is3DChart();
    }

    public ChartControl.ChartGroup getModel(int index) {
        return control.new ChartGroup(index);
    }

    public boolean containsAxis(AxisGrid axis) {
        return control.getAxesList().contains(axis);
    }

    private AxisGrid axisAt(int group, int index) {
        int i = group * 3 + index;
        return i >= 0 && i < control.getAxesList().size() ? control.getAxesList().get(i) : null;
    }

    /** The axis (0 category, 1 value, 2 series) of the primary axis group. */
    public AxisGrid getPrimaryAxis(int index) {
        return axisAt(0, index);
    }

    /** The axis (0 category, 1 value, 2 series) of the secondary axis group. */
    public AxisGrid getSecondaryAxis(int index) {
        return axisAt(1, index);
    }

    public AxisGrid getXAxis(int group) {
        return axisAt(group, 0);
    }

    public AxisGrid getYAxis(int group) {
        return axisAt(group, 1);
    }

    public AxisGrid getCategoryAxis(int group) {
        return axisAt(group, 0);
    }

    public AxisGrid getValueAxis(int group) {
        return axisAt(group, 1);
    }

    public AxisGrid getSeriesAxis(int group) {
        return axisAt(group, 2);
    }

    // The formats and values of the plot as the format dialogs read them (kept as set).

    private final app.chart.style.PartFormat dataTable = new app.chart.style.PartFormat();

    private final java.util.Map<Integer, app.chart.style.SeriesFormat> series =
            new java.util.HashMap<Integer, app.chart.style.SeriesFormat>();

    private final java.util.ArrayList<app.chart.series.SeriesInfo> seriesInfos = new java.util.ArrayList<app.chart.series.SeriesInfo>();

    private final java.util.ArrayList<ChartTrendline> trendlines = new java.util.ArrayList<ChartTrendline>();

    private final java.util.Map<Integer, Double> extraValues = new java.util.HashMap<Integer, Double>();

    public app.macro.chart.FillSnapshot getPlotFill() {
        return getFill();
    }

    public app.macro.chart.FillSnapshot diffPlotFill(app.macro.chart.FillSnapshot before) {
        return diffFill(before);
    }

    public app.drawing.style.LineFormat getPlotLine() {
        return getLine();
    }

    public app.graphics.font.FontAttributes getDataTableFont() {
        return dataTable.getFont();
    }

    public app.drawing.style.LineFormat getDataTableLine() {
        return dataTable.getLine();
    }

    /** The formats of the series (id), made on first use. */
    public app.chart.style.SeriesFormat getSeries(int id) {
        app.chart.style.SeriesFormat f = series.get(Integer.valueOf(id));
        if (f == null) {
            f = new app.chart.style.SeriesFormat();
            series.put(Integer.valueOf(id), f);
        }
        return f;
    }

    /** The groups of series of one chart type. */
    public java.util.ArrayList<app.chart.series.SeriesInfo> getSeriesInfos() {
        return seriesInfos;
    }

    public java.util.ArrayList<ChartTrendline> getTrendlines() {
        return trendlines;
    }

    /** The selected trendline, or null. */
    public ChartTrendline getCurrentTrendline() {
        for (ChartTrendline t : trendlines) {
            if (t.isSelected()) {
                return t;
            }
        }
        return null;
    }

    /** A value the plot shows besides the series' (an error amount...), by key; 0 when none is kept. */
    public double getExtraValue(int key) {
        Double v = extraValues.get(Integer.valueOf(key));
        return v == null ? 0.0 : v.doubleValue();
    }

    public void setExtraValue(int key, double value) {
        extraValues.put(Integer.valueOf(key), Double.valueOf(value));
    }

    /** The value of the point (series << 16 | point, 1-based) of the values kept for the series. */
    public double getPointValue(int point, int which) {
        double[] v = control.getSeriesValues((point >> 16) - 1);
        int i = (point & 0xFFFF) - 1;
        return i >= 0 && i < v.length ? v[i] : 0.0;
    }
}
