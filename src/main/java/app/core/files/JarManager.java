package app.core.files;

/**
 * Stand-in for what BinderExitListener and MainWindowListener ask of a JarManager (getInstance);
 * the original is lost and these members are written from those calls.
 */
public class JarManager {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static app.core.files.Instance getInstance() {
        Object v = STATIC_VALUES.get("Instance");
        if (!(v instanceof app.core.files.Instance)) {
            v = new app.core.files.Instance();
            STATIC_VALUES.put("Instance", v);
        }
        return (app.core.files.Instance) v;
    }

}
