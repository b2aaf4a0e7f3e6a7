package app.chart.format.dialog;

import app.chart.axis.AxisSettingsSource;
import emo.doors.ChangeLog;

/**
 * The model of a chart format dialog: the model of the trendline dialog (a trendline of a series). The values are those of
 * AxisSettingsSource (kept as the panels set them).
 */
public class TrendLineModel extends AxisSettingsSource {

    private final int trendIndex;

    /** The index of the trendline among the series' trendlines (-1 a new one). */
    public int getTrendIndex() {
        return trendIndex;
    }

    public TrendLineModel(ChangeLog doc, int chartId, int series, int trend) {
        this.doc = doc;
        this.chartId = chartId;
        this.selection = series;
        this.trendIndex = trend;
    }
}
