package app.layout.calc;

/**
 * Stand-in for what ShapeActions asks of a ConverterHelper (getFontAttributes and getFormatRange);
 * the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ConverterHelper {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static app.attr.style.FontDialogAttributes getFontAttributes(app.editor.toolstate.TextDocumentView a0) {
        Object v = STATIC_VALUES.get("FontAttributes" + "," + a0);
        return v instanceof app.attr.style.FontDialogAttributes ? (app.attr.style.FontDialogAttributes) v : null;
    }

    public static app.format.condition.view.FormatRange getFormatRange(app.editor.toolstate.TextDocumentView a0) {
        Object v = STATIC_VALUES.get("FormatRange" + "," + a0);
        return v instanceof app.format.condition.view.FormatRange ? (app.format.condition.view.FormatRange) v : null;
    }

}
