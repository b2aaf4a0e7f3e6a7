package app.system;

/**
 * Stand-in for what AppSystem asks of a ToolStateInfo (isEnabled); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ToolStateInfo {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public boolean isEnabled(int a0) {
        return boolOf(values.get("Enabled" + "," + a0));
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
