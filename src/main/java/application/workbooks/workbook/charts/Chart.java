package application.workbooks.workbook.charts;

/**
 * Stand-in for the Chart that Document names; it has no members of its own and the original is
 * lost.
 */
public class Chart {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Chart(Object a0, core.model.chart.ChartModel a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

}
