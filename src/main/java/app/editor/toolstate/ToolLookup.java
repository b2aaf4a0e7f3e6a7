package app.editor.toolstate;

/**
 * Stand-in for what AppLookup asks of a ToolLookup (applyTool); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ToolLookup {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void applyTool(app.system.AppSystem a0, int a1, int a2) {
    }

}
