package app.editor.format;

/**
 * Partly a stand-in for what ShapeActions asks of a ShapeFormatOps (applyAlignMode, applyArrange,
 * applyFill, applyPreset, applyToggle, getFontStyle and others); the original is lost.
 * getFontStyle does its work; the other members keep the values set on them and give them back,
 * and their actions change nothing.
 */
public class ShapeFormatOps {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static void applyAlignMode(emo.interfaces.graphics.ISolidObject[] a0, emo.interfaces.graphics.ShapeView a1, int a2) {
    }

    public static void applyArrange(emo.interfaces.graphics.IShapeMediator a0, emo.interfaces.graphics.ISolidObject[] a1, int a2) {
    }

    public static void applyFill(emo.interfaces.graphics.ISolidObject[] a0, emo.interfaces.graphics.ShapeView a1, Object a2) {
    }

    public static void applyPreset(emo.interfaces.graphics.IShapeMediator a0, int a1) {
    }

    public static void applyToggle(emo.interfaces.graphics.ISolidObject[] a0, emo.interfaces.graphics.ShapeView a1, boolean a2) {
    }

    /** The font of the objects' text (of the first object whose text has a view), null without one. */
    public static app.solid.image.style.BorderStyle getFontStyle(emo.interfaces.graphics.ISolidObject[] a0, app.collab.DocumentModel a1) {
        app.editor.toolstate.TextDocumentView view = app.shapes.ShapeLookup.findView(a0);
        return view == null ? null : app.wp.util.settings.SettingsUtil.getFontStyle(view);
    }

    public static java.util.List getStyleList(emo.interfaces.graphics.ISolidObject[] a0) {
        Object v = STATIC_VALUES.get("StyleList" + "," + a0);
        return v instanceof java.util.List ? (java.util.List) v : null;
    }

    public static java.util.List getTextOptions(emo.interfaces.graphics.ISolidObject[] a0, app.collab.DocumentModel a1) {
        Object v = STATIC_VALUES.get("TextOptions" + "," + a0 + "," + a1);
        return v instanceof java.util.List ? (java.util.List) v : null;
    }

    public static void updateObjects(emo.interfaces.graphics.ISolidObject[] a0) {
    }

}
