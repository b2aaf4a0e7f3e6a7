package app.office.format;

/**
 * Stand-in for what ShapeMenuHandler2 asks of a FormatCommands (execute); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class FormatCommands {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static void execute(app.system.AppSystem a0) {
    }

}
