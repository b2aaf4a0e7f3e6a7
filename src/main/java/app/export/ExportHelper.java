package app.export;

/**
 * Stand-in for what PageController asks of an ExportHelper (countPages, exportDocument and
 * exportPage); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ExportHelper {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static int countPages(app.editor.toolstate.TextDocumentView a0) {
        return intOf(STATIC_VALUES.get("countPages"));
    }

    public static Object exportDocument(app.editor.toolstate.TextDocumentView a0, String a1, String a2, boolean a3, boolean a4) {
        return STATIC_VALUES.get("exportDocument");
    }

    public static Object exportPage(app.editor.toolstate.TextDocumentView a0, int a1, String a2, String a3, boolean a4, boolean a5) {
        return STATIC_VALUES.get("exportPage");
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
