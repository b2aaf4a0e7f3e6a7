package app.layout;

/**
 * Stand-in for what PageController asks of a RectPool (obtain); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class RectPool {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static app.base.geom.Rect obtain() {
        Object v = STATIC_VALUES.get("obtain");
        return v instanceof app.base.geom.Rect ? (app.base.geom.Rect) v : null;
    }

}
