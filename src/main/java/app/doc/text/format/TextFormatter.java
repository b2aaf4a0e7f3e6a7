package app.doc.text.format;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class TextFormatter {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static java.util.Vector getTextBoxNames(app.system.AppSystem a0, boolean a1) {
        Object v = STATIC_VALUES.get("TextBoxNames" + "," + a0 + "," + a1);
        return v instanceof java.util.Vector ? (java.util.Vector) v : null;
    }

}
