package application.workbooks.workbook.style.border;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class BorderAttribute {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public BorderAttribute(core.model.attribute.BorderModel a0) {
        values.put("arg0", a0);
    }

    public Object getMBorderAttribute() {
        return values.get("MBorderAttribute");
    }

    public Object setApplyType(int a0) {
        return values.get("setApplyType");
    }

}
