package application.workbooks.workbook.worksheets.worksheet;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class Range {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static application.workbooks.workbook.documents.Document getActiveText() {
        Object v = STATIC_VALUES.get("ActiveText");
        return v instanceof application.workbooks.workbook.documents.Document ? (application.workbooks.workbook.documents.Document) v : null;
    }

    public static String getAddress() {
        Object v = STATIC_VALUES.get("Address");
        return v == null ? null : String.valueOf(v);
    }

}
