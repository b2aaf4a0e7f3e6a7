package app.core.macro.editor;

/**
 * Stand-in for what MainWindowListener asks of a ComponentEditor (getInstance); the original is
 * lost and these members are written from those calls.
 */
public class ComponentEditor {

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
