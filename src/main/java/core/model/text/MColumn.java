package core.model.text;

/**
 * Stand-in for what Column asks of a MColumn (setApplyType); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class MColumn {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static Object setApplyType(int a0) {
        return STATIC_VALUES.get("setApplyType");
    }

}
