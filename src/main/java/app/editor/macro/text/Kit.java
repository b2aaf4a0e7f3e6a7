package app.editor.macro.text;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class Kit {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public javax.swing.Action getAction(String a0) {
        Object v = values.get("Action" + "," + a0);
        return v instanceof javax.swing.Action ? (javax.swing.Action) v : null;
    }

}
