package app.draw.command;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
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
