package app.editor.element;

/**
 * Stand-in for what ElementHelper asks of a PropertiesPanel (show); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class PropertiesPanel {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void show() {
        values.put("show", Boolean.TRUE);
    }

}
