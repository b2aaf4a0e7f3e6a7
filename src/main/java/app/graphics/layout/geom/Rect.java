package app.graphics.layout.geom;

/**
 * Stand-in for the Rect that DoorsGeometryObject names; it has no members of its own and the
 * original is lost.
 */
public class Rect {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public float height;
    public float width;
    public float x;
    public float y;

}
