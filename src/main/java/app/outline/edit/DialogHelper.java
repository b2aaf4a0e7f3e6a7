package app.outline.edit;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class DialogHelper {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static void applyStyle(app.system.AppSystem a0, app.solid.image.style.BorderStyle a1) {
    }

    public static Object getStyle(app.system.AppSystem a0) {
        return STATIC_VALUES.get("Style" + "," + a0);
    }

}
