package application;

/**
 * Stand-in for the Clipboard that IApplication and ApplicationImpl name; it has no members of its own
 * and the original is lost.
 */
public class Clipboard {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Clipboard(app.api.automation.ClipboardService a0) {
        values.put("arg0", a0);
    }

}
