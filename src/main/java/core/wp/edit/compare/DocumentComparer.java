package core.wp.edit.compare;

/**
 * Stand-in for what Document asks of a DocumentComparer (compare and setChangeColor); the original is
 * lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class DocumentComparer {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static Object compare(Object a0, Object a1) {
        return STATIC_VALUES.get("compare");
    }

    public static Object setChangeColor(java.awt.Color a0) {
        return STATIC_VALUES.get("setChangeColor");
    }

}
