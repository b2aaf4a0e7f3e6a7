package application.workbooks.workbook.style.border;

/**
 * Stand-in for what Document asks of a ShadingAttribute (getMShadingAttribute and
 * setShadingApplyTo); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ShadingAttribute {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public ShadingAttribute(core.model.attribute.ShadingModel a0) {
        values.put("arg0", a0);
    }

    public Object getMShadingAttribute() {
        return values.get("MShadingAttribute");
    }

    public Object setShadingApplyTo(int a0) {
        return values.get("setShadingApplyTo");
    }

}
