package app.editor.toolstate;

/**
 * Stand-in for what TextDocumentView asks of a SearchHandler (clearResults); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class SearchHandler {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void clearResults() {
        values.put("clearResults", Boolean.TRUE);
    }

}
