package app.text.content;

/**
 * Stand-in for the ContentStyle that FunctionNameMatcher and FormulaContent name; it has no
 * members of its own and the original is lost.
 */
public class ContentStyle {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
