package app.editor2;

/**
 * Stand-in for what SheetView asks of a ValidationPopup (display and isOpen); the original is
 * lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ValidationPopup {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object display(boolean a0, boolean a1) {
        return values.get("display");
    }

    public boolean isOpen() {
        return boolOf(values.get("Open"));
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
