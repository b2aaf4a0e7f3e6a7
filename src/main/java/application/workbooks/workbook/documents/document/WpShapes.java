package application.workbooks.workbook.documents.document;

/**
 * Stand-in for what Document asks of a WpShapes (getShape); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class WpShapes extends application.workbooks.workbook.Shapes {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public WpShapes(application.workbooks.workbook.documents.Document a0, core.model.shape.ShapesModel a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    public static application.workbooks.workbook.documents.document.wpshapes.WpShape getShape(String a0) {
        Object v = STATIC_VALUES.get("Shape" + "," + a0);
        return v instanceof application.workbooks.workbook.documents.document.wpshapes.WpShape ? (application.workbooks.workbook.documents.document.wpshapes.WpShape) v : null;
    }

}
