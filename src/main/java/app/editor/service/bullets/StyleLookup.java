package app.editor.service.bullets;

/**
 * Stand-in for what StylePreview asks of a StyleLookup (updateLevel); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class StyleLookup {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static void updateLevel(app.base.text.model.CalcContext a0, int a1, app.text.field.format.EscapedText a2, byte a3) {
    }

}
