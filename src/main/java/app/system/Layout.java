package app.system;

/**
 * Stand-in for what BarManager asks of a Layout (getGroup); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Layout {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public int getGroup(int a0) {
        return intOf(values.get("Group" + "," + a0));
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
