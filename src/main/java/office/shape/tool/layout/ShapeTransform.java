package office.shape.tool.layout;

/**
 * Stand-in for what TextFormatHandler asks of a ShapeTransform (applyDirection and rotate); the
 * original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ShapeTransform {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static Object applyDirection(app.system.AppSystem a0, int a1) {
        return STATIC_VALUES.get("applyDirection");
    }

    public static Object rotate(app.system.AppSystem a0, double a1) {
        return STATIC_VALUES.get("rotate");
    }

}
