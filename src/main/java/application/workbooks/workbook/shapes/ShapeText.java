package application.workbooks.workbook.shapes;

/**
 * Stand-in for the ShapeText that Shape, Document, BookMarks and WpShape name; it has no members
 * of its own and the original is lost.
 */
public class ShapeText {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public ShapeText(office.model.DataSource a0, Object a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

}
