package app.slides.shape;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class ShiftCells {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static Object convert(app.collab.DocumentModel a0, app.dnd2.PaneMediator a1, emo.interfaces.graphics.ISolidObject[] a2) {
        return STATIC_VALUES.get("convert");
    }

}
