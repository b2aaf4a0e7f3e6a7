package app.graphics;

/**
 * Stand-in for what ShapeMenuHandler2 asks of an AttrTable (merge); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class AttrTable {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static int merge(emo.doors.AttrStore a0, int a1, int a2, boolean a3) {
        return intOf(STATIC_VALUES.get("merge"));
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
