package app.editor.view.text;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class EditorDocument {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void beginUpdate() {
        values.put("beginUpdate", Boolean.TRUE);
    }

    public void endUpdate() {
        values.put("endUpdate", Boolean.TRUE);
    }

    public String getText(int a0, int a1) {
        Object v = values.get("Text" + "," + a0 + "," + a1);
        return v == null ? null : String.valueOf(v);
    }

    public void insertString(int a0, String a1, Object a2) {
    }

    public void remove(int a0, int a1) {
    }

}
