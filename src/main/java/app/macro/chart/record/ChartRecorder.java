/*
 * Collects chart-formatting steps in one static, process-wide list. Each public recordX method
 * tags its arguments with a fixed step name and hands them to record, which stores them as one
 * array. getRecorded returns a snapshot and clear empties the list. The list is reached only
 * through synchronized static methods, so steps from several threads are appended whole, one after
 * another. Steps simply accumulate until clear runs, with no required call order.
 */
package app.macro.chart.record;

/**
 * Records the chart formatting done in the dialogs while a macro is being recorded
 * (AppSystem.isRecording): each call adds one step (its name and values) to the recorded steps.
 * Stand-in for the macro code generator of chart formats, which is not in this tree: the steps
 * are kept (getRecorded) and can be taken (clear) by whoever writes the macro.
 */
public final class ChartRecorder {

    /**
     * Only static members are used, so no instance is ever made.
     */
    private ChartRecorder() {
    }

    /**
     * Shared by every caller and never trimmed; it grows by one entry per record call until clear
     * runs.
     */
    private static final java.util.List<Object[]> RECORDED = new java.util.ArrayList<Object[]>();

    private static synchronized void record(String step, Object... values) {
        // Example: recordAxisScale(0.0, 10.0) gives values of length 2, so entry has length 3 and
        // holds {"AxisScale", 0.0, 10.0}. A call with no arguments stores just {name}.
        Object[] entry = new Object[values.length + 1];
        entry[0] = step;
        // The values are copied into a new array, so later changes to the caller's array leave the
        // entry unchanged; the value objects themselves are shared.
        System.arraycopy(values, 0, entry, 1, values.length);
        RECORDED.add(entry);
    }

    /** The steps recorded so far: {name, values...} each. */
    public static synchronized java.util.List<Object[]> getRecorded() {
        // A new list is returned, so callers can iterate or change it without touching RECORDED or
        // holding the lock; the Object[] entries are the same arrays, not copies.
        return new java.util.ArrayList<Object[]>(RECORDED);
    }

    /**
     * Drops every recorded step; a list taken earlier by getRecorded keeps its entries.
     */
    public static synchronized void clear() {
        RECORDED.clear();
    }

    /**
     * The recordX methods need no lock of their own because record is synchronized; each passes a
     * fixed name equal to the method name without its record prefix.
     */
    public static void recordAreaAutoFormat(Object... values) {
        record("AreaAutoFormat", values);
    }

    public static void recordAreaFill(Object... values) {
        record("AreaFill", values);
    }

    public static void recordAreaFont(Object... values) {
        record("AreaFont", values);
    }

    public static void recordAreaLine(Object... values) {
        record("AreaLine", values);
    }

    public static void recordAreaShadow(Object... values) {
        record("AreaShadow", values);
    }

    public static void recordAxisAlignment(Object... values) {
        record("AxisAlignment", values);
    }

    public static void recordAxisFont(Object... values) {
        record("AxisFont", values);
    }

    public static void recordAxisLine(Object... values) {
        record("AxisLine", values);
    }

    public static void recordAxisMajorTick(Object... values) {
        record("AxisMajorTick", values);
    }

    public static void recordAxisMinorTick(Object... values) {
        record("AxisMinorTick", values);
    }

    public static void recordAxisNumberFormat(Object... values) {
        record("AxisNumberFormat", values);
    }

    public static void recordAxisScale(Object... values) {
        record("AxisScale", values);
    }

    public static void recordAxisTickLabelPosition(Object... values) {
        record("AxisTickLabelPosition", values);
    }

    public static void recordCellPosition(Object... values) {
        record("CellPosition", values);
    }

    public static void recordDataTableFont(Object... values) {
        record("DataTableFont", values);
    }

    public static void recordDataTableLine(Object... values) {
        record("DataTableLine", values);
    }

    public static void recordDataTableOption(Object... values) {
        record("DataTableOption", values);
    }

    public static void recordGridLine(Object... values) {
        record("GridLine", values);
    }

    /**
     * The legend, its entries and its keys each have their own step names, so a reader of the list
     * can tell them apart by entry[0] alone.
     */
    public static void recordLegendAutoFormat(Object... values) {
        record("LegendAutoFormat", values);
    }

    public static void recordLegendEntryFont(Object... values) {
        record("LegendEntryFont", values);
    }

    public static void recordLegendFill(Object... values) {
        record("LegendFill", values);
    }

    public static void recordLegendFont(Object... values) {
        record("LegendFont", values);
    }

    public static void recordLegendKeyAutoFormat(Object... values) {
        record("LegendKeyAutoFormat", values);
    }

    public static void recordLegendKeyFill(Object... values) {
        record("LegendKeyFill", values);
    }

    public static void recordLegendKeyLine(Object... values) {
        record("LegendKeyLine", values);
    }

    public static void recordLegendLine(Object... values) {
        record("LegendLine", values);
    }

    public static void recordLegendPosition(Object... values) {
        record("LegendPosition", values);
    }

    public static void recordMarkerStyle(Object... values) {
        record("MarkerStyle", values);
    }

    /**
     * NewTrendline, TrendlineFormat and TrendlineLine are distinct step names; values are stored
     * exactly as passed, with no check of count or type.
     */
    public static void recordNewTrendline(Object... values) {
        record("NewTrendline", values);
    }

    public static void recordPlotFill(Object... values) {
        record("PlotFill", values);
    }

    public static void recordPlotLine(Object... values) {
        record("PlotLine", values);
    }

    public static void recordPoint(Object... values) {
        record("Point", values);
    }

    public static void recordPointLabel(Object... values) {
        record("PointLabel", values);
    }

    public static void recordSeriesAutoFormat(Object... values) {
        record("SeriesAutoFormat", values);
    }

    public static void recordSeriesFill(Object... values) {
        record("SeriesFill", values);
    }

    public static void recordSeriesLabelAlignment(Object... values) {
        record("SeriesLabelAlignment", values);
    }

    public static void recordSeriesLabelAutoFormat(Object... values) {
        record("SeriesLabelAutoFormat", values);
    }

    public static void recordSeriesLabelFill(Object... values) {
        record("SeriesLabelFill", values);
    }

    public static void recordSeriesLabelFont(Object... values) {
        record("SeriesLabelFont", values);
    }

    public static void recordSeriesLabelLine(Object... values) {
        record("SeriesLabelLine", values);
    }

    public static void recordSeriesLine(Object... values) {
        record("SeriesLine", values);
    }

    public static void recordSeriesMarker(Object... values) {
        record("SeriesMarker", values);
    }

    public static void recordSeriesOptions(Object... values) {
        record("SeriesOptions", values);
    }

    public static void recordTitleAlignment(Object... values) {
        record("TitleAlignment", values);
    }

    public static void recordTitleAutoFormat(Object... values) {
        record("TitleAutoFormat", values);
    }

    public static void recordTitleFill(Object... values) {
        record("TitleFill", values);
    }

    public static void recordTitleFont(Object... values) {
        record("TitleFont", values);
    }

    public static void recordTitleLine(Object... values) {
        record("TitleLine", values);
    }

    public static void recordTrendlineFormat(Object... values) {
        record("TrendlineFormat", values);
    }

    /**
     * Adding a new step kind only needs another method calling record with a new name, since this
     * class keeps no separate list of names.
     */
    public static void recordTrendlineLine(Object... values) {
        record("TrendlineLine", values);
    }
}
