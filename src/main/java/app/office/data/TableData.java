package app.office.data;

/**
 * Stand-in for what ShapeCommandHandler asks of a TableData (getColumnCount, getHeight,
 * getRowCount, getWidth, layout, layoutNew and others); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class TableData {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public int getColumnCount() {
        return intOf(values.get("ColumnCount"));
    }

    public int getHeight() {
        return intOf(values.get("Height"));
    }

    public int getRowCount() {
        return intOf(values.get("RowCount"));
    }

    public int getWidth() {
        return intOf(values.get("Width"));
    }

    public void layout() {
        values.put("layout", Boolean.TRUE);
    }

    public void layoutNew() {
        values.put("layoutNew", Boolean.TRUE);
    }

    public void setItems(java.util.Vector a0) {
        values.put("Items", a0);
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
