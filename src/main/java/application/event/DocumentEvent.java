package application.event;

/**
 * Stand-in for what ApplicationImpl, DocumentListener and Document ask of a DocumentEvent
 * (getDocument, getType and getWorkbook); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class DocumentEvent {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public DocumentEvent(application.workbooks.workbook.documents.Document a0, application.workbooks.Workbook a1, int a2, Object[] a3) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
        values.put("arg3", a3);
    }

    public DocumentEvent(application.workbooks.workbook.documents.Document a0, application.workbooks.Workbook a1, int a2, Object a3) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
        values.put("arg3", a3);
    }

    public application.workbooks.workbook.documents.Document getDocument() {
        Object v = values.get("Document");
        return v instanceof application.workbooks.workbook.documents.Document ? (application.workbooks.workbook.documents.Document) v : null;
    }

    public int getType() {
        return intOf(values.get("Type"));
    }

    public application.workbooks.Workbook getWorkbook() {
        Object v = values.get("Workbook");
        return v instanceof application.workbooks.Workbook ? (application.workbooks.Workbook) v : null;
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
