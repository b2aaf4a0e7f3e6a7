package emo.chart.control;

/**
 * The chart style state of an application (or window): the active chart, its type and the
 * style picked for it; the style panels listening (ChartTaskPanel) are told when it changes.
 */
public class ChartStyleState {

    private static final java.util.Map<Object, ChartStyleState> INSTANCES =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<Object, ChartStyleState>());

    private final java.util.List<ChartTaskPanel> listeners = new java.util.ArrayList<ChartTaskPanel>();

    private ChartControl chart;

    /** The state of the owner (an AppSystem or its frame), made on first use. */
    public static ChartStyleState getInstance(Object owner) {
        synchronized (INSTANCES) {
            ChartStyleState d = INSTANCES.get(owner);
            if (d == null) {
                d = new ChartStyleState();
                INSTANCES.put(owner, d);
            }
            return d;
        }
    }

    public static ChartStyleState forSystem(app.system.AppSystem system) {
        return getInstance(system);
    }

    public synchronized void addListener(ChartTaskPanel panel) {
        if (panel != null && !listeners.contains(panel)) {
            listeners.add(panel);
        }
    }

    /** A panel stops listening (it is taken away). */
    public synchronized void release() {
        listeners.clear();
    }

    /** The type of the active chart (0 when there is none). */
    public int getChartType() {
        return chart == null ? 0 : Math.max(0, chart.getChartType());
    }

    /** The style index of the active chart, -1 when there is none. */
    public int getState() {
        return chart == null ? -1 : chart.getStyleIndex();
    }

    /** The active chart changed (null: none): the panels show its type and style. */
    public void setChart(ChartControl chart) {
        this.chart = chart;
        java.util.List<ChartTaskPanel> copy;
        synchronized (this) {
            copy = new java.util.ArrayList<ChartTaskPanel>(listeners);
        }
        for (ChartTaskPanel panel : copy) {
            if (chart == null) {
                panel.resetState();
            } else {
                panel.setState(getChartType(), getState());
            }
        }
    }

    /** The chart was formatted: the panels show it again. */
    public void update(ChartControl chart) {
        setChart(chart);
    }

    public void showFor(ChartControl chart) {
        setChart(chart);
    }
}
