package app.attr.prefs;

/**
 * Stand-in for what ShapeActions asks of a FeatureFlags (setAutoPlay); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class FeatureFlags {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static void setAutoPlay(boolean a0) {
        STATIC_VALUES.put("AutoPlay", a0);
    }

}
