package emo.system.template;

/**
 * Stand-in for what CustomButtonUI asks of a Text (contains); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Text {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public boolean contains(String a0) {
        return boolOf(values.get("contains"));
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
