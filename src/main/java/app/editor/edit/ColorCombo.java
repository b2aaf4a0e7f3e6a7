package app.editor.edit;

/**
 * Stand-in for what CommandDispatcher asks of a ColorCombo (applyColor); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ColorCombo {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static void applyColor() {
        STATIC_VALUES.put("applyColor", Boolean.TRUE);
    }

}
