package app.door.engine.formula;

/**
 * Stand-in for what DoorPlanner asks of a ReferenceCursor (getColumn, getEndColumn, getEndRow,
 * getRow, setColumn, setEndColumn and others); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ReferenceCursor {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static int getColumn() {
        return intOf(STATIC_VALUES.get("Column"));
    }

    public static int getEndColumn() {
        return intOf(STATIC_VALUES.get("EndColumn"));
    }

    public static int getEndRow() {
        return intOf(STATIC_VALUES.get("EndRow"));
    }

    public static int getRow() {
        return intOf(STATIC_VALUES.get("Row"));
    }

    public static void setColumn(int a0, app.formula2.operand.Operand a1) {
        STATIC_VALUES.put("Column" + "," + a0, a1);
    }

    public static void setEndColumn(int a0, app.formula2.operand.Operand a1) {
        STATIC_VALUES.put("EndColumn" + "," + a0, a1);
    }

    public static void setEndRow(int a0, app.formula2.operand.Operand a1) {
        STATIC_VALUES.put("EndRow" + "," + a0, a1);
    }

    public static void setRow(int a0, app.formula2.operand.Operand a1) {
        STATIC_VALUES.put("Row" + "," + a0, a1);
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
