package core.model.chart;

/**
 * Stand-in for the ChartModel that Document, Chart and DocumentHandler name; it has no members of
 * its own and the original is lost.
 */
public class ChartModel {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
