package application.workbooks.workbook.tables;

/**
 * Stand-in for what Tables and Document ask of a Table (getMTable); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Table {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object getMTable() {
        return values.get("MTable");
    }

}
