package app.model.format;

/**
 * Stand-in for what PageController and PageOps ask of a LineStyle (detach); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class LineStyle extends app.style.attr.StyleAttributes {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object detach() {
        return values.get("detach");
    }

}
