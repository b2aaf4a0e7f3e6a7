package app.doors.build;

/**
 * Stand-in for the FormulaEdit that FormulaHost names; it has no members of its own and the
 * original is lost.
 */
public class FormulaEdit {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
