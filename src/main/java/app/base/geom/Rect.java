package app.base.geom;

/**
 * Stand-in for what RangeData, PageController, RectPool and LayoutUtil ask of a Rect (getHeight,
 * getWidth and release); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Rect {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public float offsetY;
    public float x;
    public float y;

    public int getHeight() {
        return intOf(values.get("Height"));
    }

    public int getWidth() {
        return intOf(values.get("Width"));
    }

    public Object release() {
        return values.get("release");
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
