package emo.chart.control;

import app.system.AppSystem;

/**
 * Keeps the chart toolbar in step with the selection of the active chart: the element chosen (by
 * index and sub-index) or the whole chart. Stand-in: the chart toolbar's tool states are refreshed
 * through the application's state refresher; the element is the chart's selected element index.
 */
public final class ChartLayoutHelper {

    private ChartLayoutHelper() {
    }

    /** The element of the chart at index / sub-index: its element code, or null without a chart or index. */
    public static Object getElement(ChartControl chart, int index, int subIndex) {
        if (chart == null || index < 0) {
            return null;
        }
        return Integer.valueOf((index << 16) | (subIndex & 0xffff));
    }

    /** The toolbar follows the element of the chart. */
    public static void updateToolbarForElement(AppSystem system, ChartControl chart, Object element) {
        if (chart != null && element instanceof Integer) {
            chart.setSelectedElement(((Integer) element).intValue() >> 16);
        }
        refresh(system);
    }

    /** The toolbar shows the chart as a whole (no chart: the toolbar is reset). */
    public static void updateToolbarForChart(AppSystem system, ChartControl chart) {
        refresh(system);
    }

    private static void refresh(AppSystem system) {
        if (system != null && system.getActionRouter() != null) {
            system.getActionRouter().reset();
        }
    }
}
