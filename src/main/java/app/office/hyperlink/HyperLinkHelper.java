package app.office.hyperlink;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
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
