package app.calc;

/**
 * The dependency store of the recalculation: which formula cells listen to which ranges.
 */
public class DrawUtil {
}
