package application.workbooks.workbook.documents.document;

/**
 * Stand-in for what Document asks of a TrackChanges (acceptAllRevisions, beginTrackChange and
 * stopTrackChange); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class TrackChanges {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public TrackChanges(Object a0, application.workbooks.workbook.documents.document.TextRange a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    public static Object acceptAllRevisions() {
        return STATIC_VALUES.get("acceptAllRevisions");
    }

    public static Object beginTrackChange() {
        return STATIC_VALUES.get("beginTrackChange");
    }

    public static Object stopTrackChange() {
        return STATIC_VALUES.get("stopTrackChange");
    }

}
