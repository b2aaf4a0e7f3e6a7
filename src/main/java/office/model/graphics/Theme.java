package office.model.graphics;

/**
 * Stand-in for what AppDocument and ModelDocument ask of a Theme (getPalette); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Theme {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public app.solid.image.Palette getPalette() {
        Object v = values.get("Palette");
        return v instanceof app.solid.image.Palette ? (app.solid.image.Palette) v : null;
    }

}
