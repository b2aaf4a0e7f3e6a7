package app.show.action;

/**
 * Stand-in for what PresetTable and AnimationActionHandler ask of a PresetEntry (getFrameCount and
 * getFrameIds); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class PresetEntry {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public int getFrameCount() {
        return intOf(values.get("FrameCount"));
    }

    public int[] getFrameIds() {
        Object v = values.get("FrameIds");
        return v instanceof int[] ? (int[]) v : null;
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
