package app.wp.font;

/**
 * Stand-in for what ShapeActions asks of a FontDialogValues (getCharMerge, getFontNames, initCharMerge
 * and initFontNames); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class FontDialogValues {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static java.util.List getCharMerge(app.editor.toolstate.TextDocumentView a0) {
        Object v = STATIC_VALUES.get("CharMerge" + "," + a0);
        return v instanceof java.util.List ? (java.util.List) v : null;
    }

    public static Object getFontNames(app.editor.toolstate.TextDocumentView a0) {
        return STATIC_VALUES.get("FontNames" + "," + a0);
    }

    public static void initCharMerge(app.editor.toolstate.TextDocumentView a0) {
    }

    public static void initFontNames(app.editor.toolstate.TextDocumentView a0) {
    }

}
