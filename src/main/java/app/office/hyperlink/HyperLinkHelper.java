package app.office.hyperlink;

/**
 * Stand-in for what ShapeCommandHandler asks of a HyperLinkHelper (isActive, isLocked and open);
 * the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class HyperLinkHelper {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static boolean isActive() {
        return boolOf(STATIC_VALUES.get("Active"));
    }

    public static boolean isLocked() {
        return boolOf(STATIC_VALUES.get("Locked"));
    }

    public static void open(app.office.hyperlink.HyperLink a0) {
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
