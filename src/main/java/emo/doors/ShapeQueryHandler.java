package emo.doors;

/**
 * Stand-in for what WorksheetEvent asks of a ShapeQueryHandler (getEndColumn, getEndRow,
 * getStartColumn and getStartRow); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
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
