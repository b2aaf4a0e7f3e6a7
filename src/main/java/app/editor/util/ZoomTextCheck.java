package app.editor.util;

/**
 * Stand-in for what CommandDispatcher asks of a ZoomTextCheck (isInvalid); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ZoomTextCheck {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static boolean isInvalid(String a0) {
        return boolOf(STATIC_VALUES.get("Invalid" + "," + a0));
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
