package app.desktop;

/**
 * Stand-in for what MainFrame asks of a ToolManager (reset and select); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ToolManager {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void reset() {
        values.put("reset", Boolean.TRUE);
    }

    public void select(int a0) {
    }

}
