package office.wordart.dialog;

/**
 * Stand-in for what TextFormatHandler asks of a ResultDialog (applyStyle); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ResultDialog {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static Object applyStyle(emo.interfaces.graphics.IShapeMediator a0, int a1, emo.interfaces.graphics.ISolidObject[] a2, emo.interfaces.graphics.ISolidObject[] a3) {
        return STATIC_VALUES.get("applyStyle");
    }

}
