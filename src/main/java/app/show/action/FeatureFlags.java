package app.show.action;

/**
 * Stand-in for what AnimationActionHandler asks of a FeatureFlags (isTimingEnabled, setFlagEnabled
 * and setFlagValue); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class FeatureFlags {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static boolean isTimingEnabled() {
        return boolOf(STATIC_VALUES.get("TimingEnabled"));
    }

    public static void setFlagEnabled(boolean a0) {
        STATIC_VALUES.put("FlagEnabled", a0);
    }

    public static void setFlagValue(int a0) {
        STATIC_VALUES.put("FlagValue", a0);
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
