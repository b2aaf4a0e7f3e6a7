package app.editor.macro.text;

/**
 * Stand-in for what EditCommands asks of a RedoAction (perform); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class RedoAction {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object perform(java.awt.event.ActionEvent a0, javax.swing.text.JTextComponent a1) {
        return values.get("perform");
    }

}
