package app.equation.select;

/**
 * Stand-in for what EditActions asks of an EquationSelector (selectAll); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class EquationSelector {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static void selectAll(app.system.AppSystem a0) {
    }

}
