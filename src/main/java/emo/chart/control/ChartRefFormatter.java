package emo.chart.control;

/**
 * The name box text of the selected part of a chart: the series and, when one is selected, its
 * data point ("系列1", "系列1 点3"). The wording is the project's own choice.
 */
public final class ChartRefFormatter {

    private ChartRefFormatter() {
    }

    /**
     * The text for series seriesIndex (0 based) and point (0 based, below 0: the whole series) of
     * the chart; "" when no series is selected.
     */
    public static String formatReference(ChartControl chart, int seriesIndex, int point) {
        if (seriesIndex < 0) {
            return "";
        }
        String text = "\u7cfb\u5217" + (seriesIndex + 1);
        return point >= 0 ? text + " \u70b9" + (point + 1) : text;
    }
}
