package app.editor.macro.text;

/**
 * Stand-in for what EditCommands asks of a DocumentUtils (getKit); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class DocumentUtils {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static app.editor.macro.text.Kit getKit(javax.swing.text.JTextComponent a0) {
        Object v = STATIC_VALUES.get("Kit" + "," + a0);
        return v instanceof app.editor.macro.text.Kit ? (app.editor.macro.text.Kit) v : null;
    }

}
