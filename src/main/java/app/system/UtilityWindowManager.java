package app.system;

/**
 * Stand-in for what AppSystem asks of an UtilityWindowManager (getSetting); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class UtilityWindowManager {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public int getSetting(int a0) {
        return intOf(values.get("Setting" + "," + a0));
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
