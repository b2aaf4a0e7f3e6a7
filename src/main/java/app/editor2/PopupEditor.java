package app.editor2;

/**
 * Stand-in for what SheetView asks of a PopupEditor (close); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class PopupEditor {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void close() {
        values.put("close", Boolean.TRUE);
    }

}
