package emo.macro.model;

/**
 * Stand-in for what MacroFormMenu asks of a BeanEntry (getValue and isFlagged); the original is
 * lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class BeanEntry {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public BeanEntry(String a0, boolean a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    public Object getValue() {
        return values.get("Value");
    }

    public boolean isFlagged() {
        return boolOf(values.get("Flagged"));
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
