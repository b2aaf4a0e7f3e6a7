package app.editor.service.bullets;

/**
 * Stand-in for what StylePreview asks of a NumberingDesigner (applyNumbering and createNumbering);
 * the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class NumberingDesigner {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void applyNumbering(Object a0, byte a1, long[] a2, app.formula.numbering.model.SequenceDefinition a3, app.text.field.format.EscapedText[] a4) {
    }

    public static Object createNumbering(app.base.text.model.CalcContext a0, int a1, app.formula.numbering.model.SequenceDefinition a2, app.text.field.format.EscapedText[] a3) {
        return STATIC_VALUES.get("createNumbering");
    }

}
