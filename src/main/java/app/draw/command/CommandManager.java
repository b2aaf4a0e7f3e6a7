package app.draw.command;

/**
 * Stand-in for the CommandManager that EditActions names; it has no members of its own and the
 * original is lost.
 */
public class CommandManager {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public CommandManager(Object a0) {
        values.put("arg0", a0);
    }

}
