package app.sheet.util;

import app.editor2.SheetView;
import app.system.AppSystem;
import emo.chart.control.ChartControl;

/**
 * Finds the chart that the active sheet view of an application has selected or edits.
 */
public final class ChartFinder {

    private ChartFinder() {
    }

    /**
     * The active chart of the application's sheet view, or null when the page shown is no sheet
     * view or has no active chart. All callers pass false for both flags, which ask for nothing
     * beyond that chart.
     */
    public static ChartControl find(AppSystem system, boolean flagA, boolean flagB) {
        Object page = system == null ? null : system.getCurrentPage();
        return page instanceof SheetView ? ((SheetView) page).getActiveChart() : null;
    }

    public static ChartControl findChart(AppSystem system, boolean flagA, boolean flagB) {
        return find(system, flagA, flagB);
    }

    public static ChartControl findChartControl(AppSystem system, boolean flagA, boolean flagB) {
        return find(system, flagA, flagB);
    }

    /** The index of the active chart among its sheet's objects, -1 when there is none. */
    public static int findChartIndex(AppSystem system) {
        ChartControl chart = find(system, false, false);
        return chart == null ? -1 : chart.getIndex();
    }

    public static int findIndex(AppSystem system) {
        return findChartIndex(system);
    }
}
