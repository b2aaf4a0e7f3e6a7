package app.chart.format.dialog;

import app.chart.axis.AxisSettingsSource;
import emo.doors.ChangeLog;

/**
 * The model of a chart format dialog: the model of the up/down bars and drop/high-low lines dialog. The values are those of
 * AxisSettingsSource (kept as the panels set them).
 */
public class UpDownBar extends AxisSettingsSource {

    private final int kind;

    /** What is formatted: -5 up bars, -6 down bars (or lines). */
    public int getKind() {
        return kind;
    }

    public UpDownBar(ChangeLog doc, int chartId, int group, int kind) {
        this.doc = doc;
        this.chartId = chartId;
        this.selection = group;
        this.kind = kind;
    }
}
