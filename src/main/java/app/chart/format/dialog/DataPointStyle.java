package app.chart.format.dialog;

import app.chart.axis.AxisSettingsSource;
import emo.doors.ChangeLog;

/**
 * The model of the data point format dialog (a point of a series; point is series << 16 | index):
 * the values are those of AxisSettingsSource; load takes the state to compare with, so the dialog
 * can tell what changed (isFlagsChanged, isSeparatorChanged).
 */
public class DataPointStyle extends AxisSettingsSource {

    private final int point;

    private int loadedLabelFlags;

    private String loadedSeparator;

    public DataPointStyle(ChangeLog doc, int chartId, int point) {
        this.doc = doc;
        this.chartId = chartId;
        this.selection = point;
        this.point = point;
    }

    public int getPoint() {
        return point;
    }

    /** Takes the current label flags and separator as the loaded state. */
    public void load() {
        loadedLabelFlags = getLabelFlags();
        loadedSeparator = getSeparator();
    }

    public boolean isFlagsChanged() {
        return getLabelFlags() != loadedLabelFlags;
    }

    public boolean isSeparatorChanged() {
        return !java.util.Objects.equals(getSeparator(), loadedSeparator);
    }

    /** The flags of the point's marker (its style). */
    public int getMarkerFlags() {
        return getMarkerStyle();
    }

    /** The undo step of the change of the point (a chart edit of the chart's cell). */
    public emo.doors.undo.UndoableEdit createEdit(app.sheet.view.SheetPane pane, emo.chart.control.ChartControl chart,
            emo.interfaces.graphics.ISolidObject object) {
        return new app.chart.undo.ChartEdit(pane, doc, new int[] { chartId }, -1, chart.getSelectedPart(),
                chart.getSelectedItem(), object, false);
    }
}
