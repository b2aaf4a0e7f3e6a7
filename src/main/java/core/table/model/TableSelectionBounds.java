package core.table.model;

/**
 * Stand-in for what PageLayoutUtil and Document ask of an TableSelectionBounds (getSelectionEnd and
 * getSelectionStart); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class TableSelectionBounds {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public long getSelectionEnd(long a0) {
        return longOf(values.get("SelectionEnd" + "," + a0));
    }

    public long getSelectionStart(long a0) {
        return longOf(values.get("SelectionStart" + "," + a0));
    }

    private static long longOf(Object v) {
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

}
