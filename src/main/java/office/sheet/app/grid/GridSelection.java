package office.sheet.app.grid;

/**
 * Stand-in for what CellEventHandler asks of a GridSelection (isLeftArea, isTopArea, toBottomArea
 * and toRightArea); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class GridSelection {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static boolean isLeftArea(int a0) {
        return boolOf(STATIC_VALUES.get("LeftArea" + "," + a0));
    }

    public static boolean isTopArea(int a0) {
        return boolOf(STATIC_VALUES.get("TopArea" + "," + a0));
    }

    public static int toBottomArea(int a0) {
        return intOf(STATIC_VALUES.get("toBottomArea"));
    }

    public static int toRightArea(int a0) {
        return intOf(STATIC_VALUES.get("toRightArea"));
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
