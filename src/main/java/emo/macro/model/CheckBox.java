package emo.macro.model;

/**
 * Stand-in for what ModelElement asks of a CheckBox (isSelected); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class CheckBox {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public boolean isSelected() {
        return boolOf(values.get("Selected"));
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
