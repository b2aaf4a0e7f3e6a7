package app.doc.text.format;

/**
 * Stand-in for what ShapeCommandHandler asks of a TextFormatter (getTextBoxNames); the original is
 * lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class TextFormatter {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static java.util.Vector getTextBoxNames(app.system.AppSystem a0, boolean a1) {
        Object v = STATIC_VALUES.get("TextBoxNames" + "," + a0 + "," + a1);
        return v instanceof java.util.Vector ? (java.util.Vector) v : null;
    }

}
