package core.model.text;

/**
 * Stand-in for what BaseText asks of a MAbstractText (getStart); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class MAbstractText {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static long getStart() {
        return longOf(STATIC_VALUES.get("Start"));
    }

    private static long longOf(Object v) {
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

}
