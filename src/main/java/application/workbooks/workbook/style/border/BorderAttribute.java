package application.workbooks.workbook.style.border;

/**
 * Stand-in for what Document asks of a BorderAttribute (getMBorderAttribute and setApplyType); the
 * original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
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
