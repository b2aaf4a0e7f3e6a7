package application;

/**
 * Stand-in for the CommandBars that IApplication and ApplicationImpl name; it has no members of its
 * own and the original is lost.
 */
public class CommandBars {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public CommandBars(application.ApplicationImpl a0, Object a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

}
