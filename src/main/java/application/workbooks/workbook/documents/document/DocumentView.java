package application.workbooks.workbook.documents.document;

/**
 * Stand-in for what Document asks of a DocumentView (switchView); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class DocumentView {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public DocumentView(application.workbooks.workbook.documents.Document a0) {
        values.put("arg0", a0);
    }

    public Object switchView(int a0) {
        return values.get("switchView");
    }

}
