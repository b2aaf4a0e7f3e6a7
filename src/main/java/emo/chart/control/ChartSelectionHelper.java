package emo.chart.control;

import app.system.AppSystem;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The chart whose element selection a program shows (one per AppSystem): selecting another chart
 * clears the selection of the one before.
 */
public final class ChartSelectionHelper {

    private static final Map<AppSystem, ChartSelectionHelper> INSTANCES = new WeakHashMap<AppSystem, ChartSelectionHelper>();

    private ChartControl selected;

    private ChartSelectionHelper() {
    }

    public static synchronized ChartSelectionHelper getInstance(AppSystem system) {
        ChartSelectionHelper helper = INSTANCES.get(system);
        if (helper == null) {
            helper = new ChartSelectionHelper();
            INSTANCES.put(system, helper);
        }
        return helper;
    }

    /** Makes the chart the one whose selection is shown. */
    public void select(ChartControl chart) {
        if (selected != null && selected != chart) {
            selected.clearSelection();
        }
        selected = chart;
        if (chart != null) {
            chart.refreshSelection();
        }
    }

    /** Clears the selection of the chart selected last. */
    public void clear() {
        if (selected != null) {
            selected.clearSelection();
            selected = null;
        }
    }
}
