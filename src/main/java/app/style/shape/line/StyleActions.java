package app.style.shape.line;

/**
 * Stand-in for what ShapeMenuHandler2 asks of a StyleActions (exitLineEdit, refreshStyle and
 * refreshStyleOnly); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class StyleActions {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static Object exitLineEdit(app.system.AppSystem a0) {
        return STATIC_VALUES.get("exitLineEdit");
    }

    public static void refreshStyle(app.system.AppSystem a0) {
    }

    public static void refreshStyleOnly(app.system.AppSystem a0) {
    }

}
