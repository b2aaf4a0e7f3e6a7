package app.view.control;

/**
 * A role of a chart's axis (emo.chart.control.AxisGrid implements it); no code calls a member
 * through this type.
 */
public interface ViewItem {
}
