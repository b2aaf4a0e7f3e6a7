package application.workbooks.workbook.style.border;

/**
 * Stand-in for what Document asks of a PageBorderAttribute (getMPageBorderAttribute and
 * setApplyType); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class PageBorderAttribute {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public PageBorderAttribute(core.model.attribute.PageBorderModel a0) {
        values.put("arg0", a0);
    }

    public Object getMPageBorderAttribute() {
        return values.get("MPageBorderAttribute");
    }

    public Object setApplyType(int a0) {
        return values.get("setApplyType");
    }

}
