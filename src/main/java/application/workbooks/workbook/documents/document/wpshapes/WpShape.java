package application.workbooks.workbook.documents.document.wpshapes;

/**
 * Stand-in for what Document and WpShapes ask of a WpShape (getShapeText); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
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
