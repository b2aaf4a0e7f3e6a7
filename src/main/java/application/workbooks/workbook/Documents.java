package application.workbooks.workbook;

/**
 * Stand-in for what Workbook asks of a Documents (getActiveDocument, getAllDocuments and
 * getDocument); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Documents {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Documents(application.IApplication a0, app.ui.ChartView a1, application.workbooks.Workbook a2) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
    }

    public static application.workbooks.workbook.documents.Document getActiveDocument() {
        Object v = STATIC_VALUES.get("ActiveDocument");
        return v instanceof application.workbooks.workbook.documents.Document ? (application.workbooks.workbook.documents.Document) v : null;
    }

    public application.workbooks.workbook.documents.Document[] getAllDocuments() {
        Object v = values.get("AllDocuments");
        return v instanceof application.workbooks.workbook.documents.Document[] ? (application.workbooks.workbook.documents.Document[]) v : null;
    }

    public application.workbooks.workbook.documents.Document getDocument(Object a0) {
        Object v = values.get("Document" + "," + a0);
        return v instanceof application.workbooks.workbook.documents.Document ? (application.workbooks.workbook.documents.Document) v : null;
    }

}
