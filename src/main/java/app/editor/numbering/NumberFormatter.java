package app.editor.numbering;

/**
 * Stand-in for what PageController asks of a NumberFormatter (getFormatName); the original is
 * lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class NumberFormatter {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static String getFormatName(app.base.text.model.CalcContext a0) {
        Object v = STATIC_VALUES.get("FormatName" + "," + a0);
        return v == null ? null : String.valueOf(v);
    }

}
