package core.model.chart;

/**
 * Stand-in for the MCharts that FileDialogView, Workbook and Charts name; it has no members of its
 * own and the original is lost.
 */
public class MCharts {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
