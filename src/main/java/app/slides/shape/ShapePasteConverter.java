package app.slides.shape;

/**
 * Stand-in for what EditActions asks of a ShapePasteConverter (convert); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ShapePasteConverter {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static Object convert(app.collab.DocumentModel a0, app.dnd2.PaneMediator a1, emo.interfaces.graphics.ISolidObject[] a2) {
        return STATIC_VALUES.get("convert");
    }

}
