package office.model.graphics;

/**
 * Stand-in for what ComponentHelper and TextFormatHandler ask of a ModelDocument (getTheme); the
 * original is lost and these members are written from those calls.
 */
public class ModelDocument {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public office.model.graphics.Theme getTheme() {
        Object v = values.get("Theme");
        if (!(v instanceof office.model.graphics.Theme)) {
            v = new office.model.graphics.Theme();
            values.put("Theme", v);
        }
        return (office.model.graphics.Theme) v;
    }

}
