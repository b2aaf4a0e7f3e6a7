package office.ui;

/**
 * Stand-in for what CellEventHandler asks of a WorkbookSupport (isPrimaryPress); the original is
 * lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class WorkbookSupport {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static boolean isPrimaryPress(java.awt.event.MouseEvent a0) {
        return boolOf(STATIC_VALUES.get("PrimaryPress" + "," + a0));
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
