package app.core.macro.state;

/**
 * Stand-in (the original is lost): whether the program is exiting (set before the shutdown hook);
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class ExitState {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static boolean isExiting() {
        return Boolean.TRUE.equals(STATIC_VALUES.get("Exiting"));
    }

    public static void setExiting(boolean a0) {
        STATIC_VALUES.put("Exiting", Boolean.valueOf(a0));
    }

}
