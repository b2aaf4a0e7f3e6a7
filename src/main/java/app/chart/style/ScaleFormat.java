package app.chart.style;

/**
 * The scale of an axis: minimum, maximum, major and minor unit (NaN: automatic), where the other
 * axis crosses, logarithmic and reversed.
 */
public class ScaleFormat {

    public double minimum = Double.NaN;

    public double maximum = Double.NaN;

    public double majorUnit = Double.NaN;

    public double minorUnit = Double.NaN;

    public double crossesAt = Double.NaN;

    public boolean logarithmic;

    public boolean reversed;
}
