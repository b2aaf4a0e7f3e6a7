package app.editor.toolstate;

/**
 * Stand-in for what TextDocumentView and CommandRouter ask of a Handler (handleAction and
 * handleCommand); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Handler {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object handleAction(app.editor.toolstate.FileTypeItem a0) {
        return values.get("handleAction");
    }

    public Object handleCommand(app.system.AppSystem a0, app.editor.toolstate.FileTypeItem a1) {
        return values.get("handleCommand");
    }

}
