package application.workbooks.workbook.documents.document.wpshapes;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class WpShape {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public WpShape(core.model.shape.MShape a0) {
        values.put("arg0", a0);
    }

    public application.workbooks.workbook.shapes.ShapeText getShapeText() {
        Object v = values.get("ShapeText");
        return v instanceof application.workbooks.workbook.shapes.ShapeText ? (application.workbooks.workbook.shapes.ShapeText) v : null;
    }

}
