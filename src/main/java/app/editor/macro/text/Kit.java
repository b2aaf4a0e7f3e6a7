package app.editor.macro.text;

/**
 * Stand-in for what DocumentUtils asks of a Kit (getAction); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Kit {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public javax.swing.Action getAction(String a0) {
        Object v = values.get("Action" + "," + a0);
        return v instanceof javax.swing.Action ? (javax.swing.Action) v : null;
    }

}
