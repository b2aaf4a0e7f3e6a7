package app.chart.style;

/**
 * The settings of a trendline: type (0 linear, 1 logarithmic, 2 polynomial, 3 power, 4
 * exponential, 5 moving average), order or period, forecasts, intercept and what it shows.
 */
public class TrendlineFormat {

    public int type;

    public int order = 2;

    public int period = 2;

    public double forward;

    public double backward;

    public double intercept = Double.NaN;

    public boolean displayEquation;

    public boolean displayRSquared;

    public String name;
}
