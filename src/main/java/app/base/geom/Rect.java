package app.base.geom;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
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
