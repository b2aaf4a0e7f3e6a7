package app.draw.command;

/**
 * Stand-in for what EditActions asks of a DrawSession (finish and isActive); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class DrawSession {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static Object finish(boolean a0) {
        return STATIC_VALUES.get("finish");
    }

    public static boolean isActive() {
        return boolOf(STATIC_VALUES.get("Active"));
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
