package app.wp.util.settings;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class SettingsUtil {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static void applyParagraph(app.table.selection.NumberingStore a0, app.formula.shared.DocumentSettings a1, app.attr.style.DoorState a2) {
    }

    public static int getCaseType(app.editor.toolstate.DocumentView2 a0) {
        return intOf(STATIC_VALUES.get("CaseType" + "," + a0));
    }

    public static app.solid.image.style.BorderStyle getFontStyle(app.editor.toolstate.DocumentView2 a0) {
        Object v = STATIC_VALUES.get("FontStyle" + "," + a0);
        return v instanceof app.solid.image.style.BorderStyle ? (app.solid.image.style.BorderStyle) v : null;
    }

    public static java.util.HashMap getProperties(app.editor.toolstate.DocumentView2 a0, Object a1, boolean a2) {
        Object v = STATIC_VALUES.get("Properties" + "," + a0 + "," + a1 + "," + a2);
        return v instanceof java.util.HashMap ? (java.util.HashMap) v : null;
    }

    public static int getRangeCaseType(app.editor.toolstate.DocumentView2 a0, long a1, long a2) {
        return intOf(STATIC_VALUES.get("RangeCaseType" + "," + a0 + "," + a1 + "," + a2));
    }

    public static java.util.List getStyleList(app.editor.toolstate.DocumentView2 a0) {
        Object v = STATIC_VALUES.get("StyleList" + "," + a0);
        return v instanceof java.util.List ? (java.util.List) v : null;
    }

    public static java.util.List getTextOptions(emo.interfaces.graphics.IShapeMediator a0) {
        Object v = STATIC_VALUES.get("TextOptions" + "," + a0);
        return v instanceof java.util.List ? (java.util.List) v : null;
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
