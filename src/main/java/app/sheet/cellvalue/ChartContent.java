package app.sheet.cellvalue;

/**
 * The value of a cell or drawn object that shows a chart.
 */
public class ChartContent {
}
