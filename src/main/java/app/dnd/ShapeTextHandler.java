package app.dnd;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class ShapeTextHandler {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void applyText(emo.interfaces.graphics.ISolidObject a0, Object a1, boolean a2, emo.interfaces.graphics.ISolidObject[] a3) {
    }

}
