package office.model.graphics;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class Theme {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public app.solid.image.Palette getPalette() {
        Object v = values.get("Palette");
        return v instanceof app.solid.image.Palette ? (app.solid.image.Palette) v : null;
    }

}
