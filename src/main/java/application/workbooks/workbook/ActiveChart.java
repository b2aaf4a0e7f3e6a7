package application.workbooks.workbook;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class ActiveChart {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public application.workbooks.workbook.Shapes getShapes() {
        Object v = values.get("Shapes");
        if (!(v instanceof application.workbooks.workbook.Shapes)) {
            v = new application.workbooks.workbook.Shapes();
            values.put("Shapes", v);
        }
        return (application.workbooks.workbook.Shapes) v;
    }

}
