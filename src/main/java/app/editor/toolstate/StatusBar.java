package app.editor.toolstate;

/**
 * Stand-in for what ForApp asks of a StatusBar (setText); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class StatusBar {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void setText(String a0) {
        values.put("Text", a0);
    }

}
