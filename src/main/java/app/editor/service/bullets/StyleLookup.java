package app.editor.service.bullets;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class StyleLookup {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static void updateLevel(app.base.text.model.CalcContext a0, int a1, app.text.field.format.EscapedText a2, byte a3) {
    }

}
