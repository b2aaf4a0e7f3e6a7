package app.editor.toolstate;

/**
 * Stand-in for what TextDocumentView asks of an EditorKit (clear, convertToShape, delete and
 * selectAll); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class EditorKit {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void clear(app.editor.toolstate.TextDocumentView a0) {
    }

    public Object convertToShape(app.editor.toolstate.TextDocumentView a0) {
        return values.get("convertToShape");
    }

    public void delete(app.editor.toolstate.TextDocumentView a0) {
    }

    public void selectAll(app.editor.toolstate.TextDocumentView a0) {
    }

}
