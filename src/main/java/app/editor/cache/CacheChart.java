package app.editor.cache;

import emo.chart.control.ChartControl;

/**
 * A chart kept in the chart cache of a book (for sheets whose charts are not kept with their
 * cells): it gives the chart's control, which knows the chart's size.
 */
public class CacheChart {

    private ChartControl control;

    public CacheChart() {
    }

    public CacheChart(ChartControl control) {
        this.control = control;
    }

    public ChartControl getControl() {
        return control;
    }

    public void setControl(ChartControl control) {
        this.control = control;
    }
}
