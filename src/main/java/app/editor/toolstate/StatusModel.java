package app.editor.toolstate;

/**
 * Stand-in for what TextDocumentView asks of a StatusModel (getValue); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class StatusModel {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public boolean getValue(int a0) {
        return boolOf(values.get("Value" + "," + a0));
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
