package core.wp.edit.mark;

/**
 * Stand-in for what Document asks of a ProtectionChecker (clearWatermark); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ProtectionChecker {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static Object clearWatermark(Object a0) {
        return STATIC_VALUES.get("clearWatermark");
    }

}
