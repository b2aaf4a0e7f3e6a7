package app.editor.macro.text;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class EditorPanel {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public javax.swing.JEditorPane getPane() {
        Object v = values.get("Pane");
        return v instanceof javax.swing.JEditorPane ? (javax.swing.JEditorPane) v : null;
    }

    public boolean isSelected() {
        return boolOf(values.get("Selected"));
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
