package app.util;

/**
 * Stand-in for what ShapeActions asks of an AttrTable (hasAttribute); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class AttrTable {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static boolean hasAttribute(emo.doors.AttrStore a0, int a1, int a2) {
        return boolOf(STATIC_VALUES.get("Attribute" + "," + a0 + "," + a1 + "," + a2));
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
