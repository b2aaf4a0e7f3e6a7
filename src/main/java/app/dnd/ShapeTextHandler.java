package app.dnd;

/**
 * Stand-in for what BaseShapeView asks of a ShapeTextHandler (applyText); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ShapeTextHandler {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void applyText(emo.interfaces.graphics.ISolidObject a0, Object a1, boolean a2, emo.interfaces.graphics.ISolidObject[] a3) {
    }

}
