package app.editor.jar;

/**
 * Stand-in for what CommandDispatcher and ObjectNode ask of an ArchiveNode (getPath); the original
 * is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ArchiveNode {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public String getPath() {
        Object v = values.get("Path");
        return v == null ? null : String.valueOf(v);
    }

}
