package app.formula.numbering.model;

/**
 * Stand-in for what NumberingDesigner and StylePreview ask of a SequenceDefinition (isSingleLevel
 * and setSingleLevel); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class SequenceDefinition {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public boolean isSingleLevel() {
        return boolOf(values.get("SingleLevel"));
    }

    public void setSingleLevel(boolean a0) {
        values.put("SingleLevel", a0);
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
