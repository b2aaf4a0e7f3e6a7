package emo.chart.control;

import app.sheet.util.ChartFinder;
import app.system.AppSystem;

/**
 * The chart toolbar's commands on the active chart: chart type, chart style, legend, grid lines,
 * data labels and data table. The choices are kept as the chart's element attributes (keys below)
 * and the chart is built again.
 */
public class ChartToolHelper {

    /** Element attribute keys of the toolbar's choices. */
    public static final int KEY_LEGEND = 1001;
    public static final int KEY_H_GRID = 1002;
    public static final int KEY_V_GRID = 1003;
    public static final int KEY_DATA_LABELS = 1004;
    public static final int KEY_DATA_TABLE = 1005;
    public static final int KEY_STYLE = 1006;

    private static ChartControl active(AppSystem system) {
        return system == null ? null : ChartFinder.findChart(system, false, false);
    }

    private static void set(AppSystem system, int key, Object value) {
        ChartControl chart = active(system);
        if (chart != null) {
            chart.setElementAttribute(key, value);
            chart.rebuild();
        }
    }

    /** Gives the active chart the chart type (the toolbar's type index). */
    public static void setChartType(AppSystem system, int type) {
        ChartControl chart = active(system);
        if (chart != null && type >= 0) {
            chart.setChartType(type);
            chart.rebuild();
        }
    }

    /**
     * Shows the legend (legend true) or hides it; gives whether the legend is shown afterwards
     * (false without an active chart).
     */
    public static boolean toggleLegend(AppSystem system, boolean legend) {
        ChartControl chart = active(system);
        if (chart == null) {
            return false;
        }
        set(system, KEY_LEGEND, Boolean.valueOf(legend));
        return legend;
    }

    public void applyDefaultStyle(AppSystem system) {
        set(system, KEY_STYLE, null);
    }

    public void applyStyle(AppSystem system, Object style) {
        set(system, KEY_STYLE, style);
    }

    public void showHorizontalGrid(AppSystem system, boolean show) {
        set(system, KEY_H_GRID, Boolean.valueOf(show));
    }

    public void showVerticalGrid(AppSystem system, boolean show) {
        set(system, KEY_V_GRID, Boolean.valueOf(show));
    }

    public void showDataLabels(AppSystem system, boolean show) {
        set(system, KEY_DATA_LABELS, Boolean.valueOf(show));
    }

    public void showDataTable(AppSystem system, boolean show) {
        set(system, KEY_DATA_TABLE, Boolean.valueOf(show));
    }
}
