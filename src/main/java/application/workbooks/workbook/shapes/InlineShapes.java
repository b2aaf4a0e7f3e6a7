package application.workbooks.workbook.shapes;

/**
 * Stand-in for the InlineShapes that Document names; it has no members of its own and the original
 * is lost.
 */
public class InlineShapes {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public InlineShapes(application.workbooks.workbook.documents.document.TextRange a0, core.model.shape.InlineShapesModel a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

}
