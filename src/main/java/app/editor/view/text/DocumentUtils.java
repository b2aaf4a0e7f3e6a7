package app.editor.view.text;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class DocumentUtils {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static int countLines(app.editor.view.text.EditorDocument a0, int a1, int a2) {
        return intOf(STATIC_VALUES.get("countLines"));
    }

    public static int getLineEnd(app.editor.view.text.EditorDocument a0, int a1) {
        return intOf(STATIC_VALUES.get("LineEnd" + "," + a0 + "," + a1));
    }

    public static int getLineStart(app.editor.view.text.EditorDocument a0, int a1) {
        return intOf(STATIC_VALUES.get("LineStart" + "," + a0 + "," + a1));
    }

    public static int getRowStart(app.editor.view.text.EditorDocument a0, int a1) {
        return intOf(STATIC_VALUES.get("RowStart" + "," + a0 + "," + a1));
    }

    public static int offsetLines(app.editor.view.text.EditorDocument a0, int a1, int a2) {
        return intOf(STATIC_VALUES.get("offsetLines"));
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
