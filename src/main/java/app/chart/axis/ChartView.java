package app.chart.axis;

/**
 * A chart format dialog that takes the axis panels' shortcut keys once it is ready
 * (ValueAxisScalePanel asks its owner). No dialog of the tree implements it yet, so the keys stay
 * with the dialog's default handling.
 */
public interface ChartView {

    /** True when the dialog is shown and its panels are built. */
    boolean isReady();
}
