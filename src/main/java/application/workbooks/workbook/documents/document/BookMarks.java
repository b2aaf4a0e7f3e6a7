package application.workbooks.workbook.documents.document;

/**
 * Stand-in for what Document asks of a BookMarks (add); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class BookMarks {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public BookMarks(application.workbooks.workbook.documents.Document a0) {
        values.put("arg0", a0);
    }

    public static Object add(long a0, int a1, application.workbooks.workbook.shapes.ShapeText a2, String a3) {
        return STATIC_VALUES.get("add");
    }

}
