package app.editor.table;

/**
 * Stand-in for what ShapeCommandHandler asks of a TableInserter (insert); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class TableInserter {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static void insert(app.dnd2.OfficeContext a0, int a1, int a2) {
    }

}
