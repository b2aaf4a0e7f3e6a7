package app.core.files;

/**
 * Stand-in for what Instance asks of a TreeView (requestFocus); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class TreeView {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object requestFocus() {
        return values.get("requestFocus");
    }

}
