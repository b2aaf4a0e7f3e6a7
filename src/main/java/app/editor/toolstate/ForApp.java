package app.editor.toolstate;

/**
 * Stand-in for what AppLookup asks of a ForApp (getStatusBar); the original is lost and these
 * members are written from those calls.
 */
public class ForApp {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public app.editor.toolstate.StatusBar getStatusBar() {
        Object v = values.get("StatusBar");
        if (!(v instanceof app.editor.toolstate.StatusBar)) {
            v = new app.editor.toolstate.StatusBar();
            values.put("StatusBar", v);
        }
        return (app.editor.toolstate.StatusBar) v;
    }

}
