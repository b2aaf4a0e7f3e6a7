package app.model.chart;

/**
 * The line styles of an axis and its grid lines (emo.chart.control.AxisGrid is the
 * implementation).
 */
public interface GridModel {

    ChartStyle getXAxisStyle();

    void setXAxisStyle(ChartStyle style);

    ChartStyle getYAxisStyle();

    void setYAxisStyle(ChartStyle style);
}
