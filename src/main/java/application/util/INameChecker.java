package application.util;

/**
 * Stand-in for what SimpleSaveDialog asks of an INameChecker (isExists); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class INameChecker {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public boolean isExists(String a0) {
        return boolOf(values.get("Exists" + "," + a0));
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
