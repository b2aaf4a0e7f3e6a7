package emo.doors;

/**
 * Stand-in for what DoorsGeometryObject asks of a DoorsHelper (kindOf); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class DoorsHelper {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static int kindOf(int a0) {
        return intOf(STATIC_VALUES.get("kindOf"));
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
