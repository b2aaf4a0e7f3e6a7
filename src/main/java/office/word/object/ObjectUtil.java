/*
 * Answers every static query from one shared static map and hands back a typed result. Queries
 * with no key arguments read an entry under a fixed name. Keyed queries build the key from a
 * prefix plus the string forms of their arguments, joined by commas. A stored value of the wrong
 * type gives null, and the number and flag helpers turn a missing or mistyped value into 0, 0L or
 * false.
 */
package office.word.object;

/**
 * Stand-in for what TextFormatHandler asks of an ObjectUtil (applyNumbering, createCharFormat,
 * findComponent, findObject, getEditingView, getMediator and others); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ObjectUtil {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    /**
     * Static, so every caller and every query reads the same entries.
     */
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    /**
     * Both arguments are ignored; the result is whatever sits under "applyNumbering", possibly
     * null.
     */
    public static Object applyNumbering(app.actions.StyleSet a0, app.text.field.format.EscapedText a1) {
        return STATIC_VALUES.get("applyNumbering");
    }

    public static office.word.style.StyleParams createCharFormat(app.base.text.model.CalcContext a0, office.word.style.StyleParams a1, int a2, boolean a3, java.awt.Color a4, boolean a5) {
        // All six arguments are ignored, so any two calls give the same entry.
        Object v = STATIC_VALUES.get("createCharFormat");
        return v instanceof office.word.style.StyleParams ? (office.word.style.StyleParams) v : null;
    }

    public static java.awt.Component findComponent(app.system.AppSystem a0, emo.interfaces.graphics.IShapeMediator a1) {
        Object v = STATIC_VALUES.get("findComponent");
        return v instanceof java.awt.Component ? (java.awt.Component) v : null;
    }

    public static emo.interfaces.graphics.ISolidObject findObject(app.system.AppSystem a0, Object a1) {
        Object v = STATIC_VALUES.get("findObject");
        return v instanceof emo.interfaces.graphics.ISolidObject ? (emo.interfaces.graphics.ISolidObject) v : null;
    }

    public static app.editor.toolstate.TextDocumentView getEditingView(app.system.AppSystem a0) {
        // The key uses a0's toString; a null a0 gives the key "EditingView,null".
        Object v = STATIC_VALUES.get("EditingView" + "," + a0);
        return v instanceof app.editor.toolstate.TextDocumentView ? (app.editor.toolstate.TextDocumentView) v : null;
    }

    public static emo.interfaces.graphics.IShapeMediator getMediator(app.system.AppSystem a0) {
        Object v = STATIC_VALUES.get("Mediator" + "," + a0);
        return v instanceof emo.interfaces.graphics.IShapeMediator ? (emo.interfaces.graphics.IShapeMediator) v : null;
    }

    public static long getPosition(app.base.text.model.CalcContext a0, emo.interfaces.graphics.ISolidObject a1) {
        return longOf(STATIC_VALUES.get("Position" + "," + a0 + "," + a1));
    }

    public static int getTableDirection(app.base.text.model.CalcContext a0, long[] a1) {
        // The long[] enters the key through the default array toString, which is identity based,
        // so two arrays with equal contents give different keys.
        return intOf(STATIC_VALUES.get("TableDirection" + "," + a0 + "," + a1));
    }

    public static app.editor.toolstate.TextDocumentView getView(app.system.AppSystem a0, emo.interfaces.graphics.ISolidObject a1) {
        Object v = STATIC_VALUES.get("View" + "," + a0 + "," + a1);
        return v instanceof app.editor.toolstate.TextDocumentView ? (app.editor.toolstate.TextDocumentView) v : null;
    }

    public static boolean isTableSelection(app.editor.toolstate.TextDocumentView a0, long[] a1) {
        return boolOf(STATIC_VALUES.get("TableSelection" + "," + a0 + "," + a1));
    }

    public static boolean isTextObject(emo.interfaces.graphics.ISolidObject a0) {
        return boolOf(STATIC_VALUES.get("TextObject" + "," + a0));
    }

    /**
     * A Long above the int range wraps through intValue; a null or any non-Number gives 0.
     */
    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    private static long longOf(Object v) {
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    /**
     * Only a stored Boolean true gives true; null or any other type gives false.
     */
    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
