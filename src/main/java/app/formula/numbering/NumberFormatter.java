package app.formula.numbering;

/**
 * Stand-in for what StylePreview asks of a NumberFormatter (isDefined and register); the original
 * is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class NumberFormatter {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static boolean isDefined(app.base.text.model.CalcContext a0, int a1, byte a2) {
        return boolOf(STATIC_VALUES.get("Defined" + "," + a0 + "," + a1 + "," + a2));
    }

    public static void register(app.table.selection.NumberingStore a0, app.text.field.format.EscapedText a1) {
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
