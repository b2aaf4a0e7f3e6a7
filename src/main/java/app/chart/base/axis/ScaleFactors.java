package app.chart.base.axis;

/**
 * The factors of the display units of a value axis, by unit index: none, hundreds, thousands,
 * ten thousands, hundred thousands, millions, ten millions, hundred millions, billions, trillions.
 */
public final class ScaleFactors {

    private ScaleFactors() {
    }

    public static final double[] SCALES = { 1.0, 100.0, 1000.0, 10000.0, 100000.0, 1000000.0, 10000000.0, 100000000.0,
            1000000000.0, 1000000000000.0 };
}
