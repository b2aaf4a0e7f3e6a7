package app.text.format;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class NumberFormatter {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static app.editor.toolstate.DocumentView2 getEditor(app.system.AppSystem a0) {
        Object v = STATIC_VALUES.get("Editor" + "," + a0);
        return v instanceof app.editor.toolstate.DocumentView2 ? (app.editor.toolstate.DocumentView2) v : null;
    }

}
