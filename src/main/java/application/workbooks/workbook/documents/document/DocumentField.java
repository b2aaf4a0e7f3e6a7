package application.workbooks.workbook.documents.document;

/**
 * Stand-in for what Workbook and Document ask of a DocumentField (select, setHidden, setName,
 * setOnlyRead, setPrint and setText); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class DocumentField {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public DocumentField(core.model.text.FieldModel a0, application.workbooks.workbook.documents.Document a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    public Object select() {
        return values.get("select");
    }

    public static Object setHidden(boolean a0) {
        return STATIC_VALUES.get("setHidden");
    }

    public Object setName(String a0) {
        return values.get("setName");
    }

    public static Object setOnlyRead(boolean a0) {
        return STATIC_VALUES.get("setOnlyRead");
    }

    public static Object setPrint(boolean a0) {
        return STATIC_VALUES.get("setPrint");
    }

    public Object setText(String a0) {
        return values.get("setText");
    }

}
