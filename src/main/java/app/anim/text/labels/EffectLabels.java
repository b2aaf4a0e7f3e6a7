package app.anim.text.labels;

/**
 * Stand-in for the EffectLabels, which no other class of the tree names; it has no members of its
 * own and the original is lost.
 */
public class EffectLabels {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static String[] emphasisLabels;
    public static String[] entranceLabels;
    public static String[] exitLabels;
    public static String[] motionLabels;

}
