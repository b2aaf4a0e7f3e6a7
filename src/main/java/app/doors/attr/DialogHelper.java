package app.doors.attr;

/**
 * Stand-in for what CharDoor asks of a DialogHelper (defaultCode and resolveCode); the original is
 * lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class DialogHelper {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static int defaultCode(char a0) {
        return intOf(STATIC_VALUES.get("defaultCode"));
    }

    public static int resolveCode(char a0, short a1) {
        return intOf(STATIC_VALUES.get("resolveCode"));
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
