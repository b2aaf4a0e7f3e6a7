package app.engine.geom;

/**
 * Rounding of axis scale values: to a number of decimal places (negative: to tens, hundreds...)
 * and to a "nice" step (1, 2 or 5 times a power of ten).
 */
public final class AxisMath {

    private AxisMath() {
    }

    private static double scale(int decimals) {
        return Math.pow(10.0, decimals);
    }

    public static double floorTo(int decimals, double value) {
        double s = scale(decimals);
        return Math.floor(value * s + 1e-9) / s;
    }

    public static double ceilTo(int decimals, double value) {
        double s = scale(decimals);
        return Math.ceil(value * s - 1e-9) / s;
    }

    public static double roundTo(int decimals, double value) {
        double s = scale(decimals);
        return Math.round(value * s) / s;
    }

    /** The smallest step of 1, 2 or 5 times a power of ten not below rough, rounded to decimals. */
    public static double niceStep(double rough, int decimals) {
        if (!(rough > 0) || Double.isInfinite(rough)) {
            return 1.0;
        }
        double p = Math.pow(10.0, Math.floor(Math.log10(rough)));
        double f = rough / p;
        double nice = f <= 1.0 ? 1.0 : f <= 2.0 ? 2.0 : f <= 5.0 ? 5.0 : 10.0;
        double step = nice * p;
        double rounded = roundTo(Math.max(decimals, 0), step);
        return rounded > 0 ? rounded : step;
    }
}
