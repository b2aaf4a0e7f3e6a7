package app.slides.clipboard;

/**
 * Stand-in for what EditActions asks of a CutCopyHandler (getInstance); the original is lost and
 * these members are written from those calls.
 */
public class CutCopyHandler {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static app.editor.jar.JarManager getInstance() {
        Object v = STATIC_VALUES.get("Instance");
        if (!(v instanceof app.editor.jar.JarManager)) {
            v = new app.editor.jar.JarManager();
            STATIC_VALUES.put("Instance", v);
        }
        return (app.editor.jar.JarManager) v;
    }

}
