package app.chart.data;

/**
 * A chart as content of a cell or drawn object (app.sheet.cellvalue.ChartContent implements it):
 * the pane that holds it, the id of its chart, and saving it into a store.
 */
public interface ChartObject {

    /** The pane (of the sheet) the chart is shown in, or null. */
    app.sheet.view.SheetPane getHost();

    void setChartId(int chartId);

    /** Saves the chart into the store: the chart at index (of the source log) under the id. */
    void justSave(Object context, emo.doors.ChangeLog log, int index, int id, boolean copy, int flags);
}
