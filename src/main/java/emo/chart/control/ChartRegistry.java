/*
 * Keeps one chart list per AppSystem, held weakly by the system key, and gives the charts back in
 * the order they were registered; forSystem finds or makes the list, and register adds to it.
 */
package emo.chart.control;

import app.system.AppSystem;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** The charts made in a window (for SheetActionHandler's quick chart command): registered in order. */
public class ChartRegistry {
    private static final Map<AppSystem, ChartRegistry> REGISTRIES = new WeakHashMap<>();
    private final List<ChartControl> charts = new ArrayList<>();

    public static synchronized ChartRegistry forSystem(AppSystem system) {
        return REGISTRIES.computeIfAbsent(system, s -> new ChartRegistry());
    }

    public void register(ChartControl chart) {
        // Null charts and charts already present (by equals) are skipped, so each chart appears
        // once.
        if (chart != null && !charts.contains(chart)) charts.add(chart);
    }

    public List<ChartControl> getCharts() {
        // The live list itself is returned, so changes made through it reach the registry.
        return charts;
    }
}
