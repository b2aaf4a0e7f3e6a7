package app.editor.toolstate;

/**
 * Stand-in for what ToolbarStateController, TextDocumentView and DropCallback ask of a ToolState
 * (applyAction and setAttrMode); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ToolState {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void applyAction(app.editor.toolstate.TextDocumentView a0, int a1) {
    }

    public void setAttrMode(app.editor.toolstate.TextDocumentView a0, boolean a1) {
        values.put("AttrMode" + "," + a0, a1);
    }

}
