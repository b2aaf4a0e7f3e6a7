package application.workbooks.workbook;

/**
 * Partly a stand-in for what Workbook asks of a Charts (getActiveChart and getMCharts); the
 * original is lost. getActiveChart does its work; the other members keep the values set on them
 * and give them back, and their actions change nothing.
 */
public class Charts {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Charts(application.workbooks.Workbook a0, core.model.chart.MCharts a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    public static application.workbooks.workbook.ActiveChart getActiveChart() {
        Object v = STATIC_VALUES.get("ActiveChart");
        if (!(v instanceof application.workbooks.workbook.ActiveChart)) {
            v = new application.workbooks.workbook.ActiveChart();
            STATIC_VALUES.put("ActiveChart", v);
        }
        return (application.workbooks.workbook.ActiveChart) v;
    }

    public Object getMCharts() {
        return values.get("MCharts");
    }

}
