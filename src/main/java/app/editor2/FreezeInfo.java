package app.editor2;

/**
 * Stand-in for what SheetView asks of a FreezeInfo (getColumn and getRow); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class FreezeInfo {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public int getColumn() {
        return intOf(values.get("Column"));
    }

    public int getRow() {
        return intOf(values.get("Row"));
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
