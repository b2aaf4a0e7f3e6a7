package app.macro.runtime;

/**
 * Stand-in for what DocumentNode and TypeCodes ask of a Body (getTextView); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Body {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object getTextView() {
        return values.get("TextView");
    }

}
