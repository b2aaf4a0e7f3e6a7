package app.model;

/**
 * Stand-in for what ShapeCommandHandler and InsertTableDialog ask of a GridSize (the columns and
 * rows, read and set); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class GridSize {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public GridSize(int a0, int a1) {
        values.put("Columns", a0);
        values.put("Rows", a1);
    }

    public int getColumns() {
        return intOf(values.get("Columns"));
    }

    public int getRows() {
        return intOf(values.get("Rows"));
    }

    public void setColumns(int columns) {
        values.put("Columns", columns);
    }

    public void setRows(int rows) {
        values.put("Rows", rows);
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
