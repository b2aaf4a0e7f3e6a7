package app.editor.toolstate;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class ViewRegistry {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    /** The view of the text document the log holds (AppLookup's registry), or null. */
    public app.editor.toolstate.DocumentView2 findView(emo.doors.ChangeLog a0, int a1) {
        AppLookup registry = AppLookup.getInstance();
        return registry.findView(registry.findModel(a0));
    }

}
