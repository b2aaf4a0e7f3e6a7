package app.chart.style;

/**
 * The number format of an axis' tick labels: the format code and whether it follows the source
 * cells.
 */
public class TickLabelFormat {

    public String formatCode = "General";

    public boolean linkedToSource = true;
}
