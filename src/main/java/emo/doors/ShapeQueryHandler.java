package emo.doors;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class ShapeQueryHandler {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public int getEndColumn() {
        return intOf(values.get("EndColumn"));
    }

    public int getEndRow() {
        return intOf(values.get("EndRow"));
    }

    public int getStartColumn() {
        return intOf(values.get("StartColumn"));
    }

    public int getStartRow() {
        return intOf(values.get("StartRow"));
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
