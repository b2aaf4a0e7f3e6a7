package emo.chart.control;

/**
 * The format of a legend entry of a chart (its key's fill and line, its font).
 */
public class LegendEntryFormat extends app.chart.style.PartFormat {
}
