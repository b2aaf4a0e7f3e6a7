package application.workbooks.workbook.style.fill;

/**
 * Stand-in for what Shape and Document ask of a FillAttribute (getFillAttr); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class FillAttribute {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public FillAttribute(core.model.attribute.FillModel a0) {
        values.put("arg0", a0);
    }

    public Object getFillAttr() {
        return values.get("FillAttr");
    }

}
