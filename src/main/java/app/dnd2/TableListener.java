package app.dnd2;

/**
 * Stand-in for what OfficeContext asks of a TableListener (tableInserted); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class TableListener {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object tableInserted(app.dnd2.OfficeContext a0, int a1, int a2) {
        return values.get("tableInserted");
    }

}
