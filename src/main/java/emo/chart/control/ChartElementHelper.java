package emo.chart.control;

import app.system.AppSystem;

/**
 * Selects a part of a chart by its name (as ChartPartNames names the parts).
 */
public final class ChartElementHelper {

    private ChartElementHelper() {
    }

    /** Selects the named part (the chart area when the name is not a part's) and shows its name; repaint redraws the marks. */
    public static void select(AppSystem system, ChartControl chart, String partName, boolean repaint) {
        if (chart == null) {
            return;
        }
        int part = 0;
        for (int i = 0; i < 16; i++) {
            if (ChartPartNames.getPartName(chart, i, -1).equals(partName)) {
                part = i;
                break;
            }
        }
        chart.selectElement(part, repaint);
        ChartPartNames.showSelection(system, chart, partName);
    }
}
