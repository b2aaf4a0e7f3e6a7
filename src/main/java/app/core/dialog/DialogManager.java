package app.core.dialog;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class DialogManager {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static app.ui.KeyNavDialog getKeyNavDialog(app.system.AppSystem a0) {
        Object v = STATIC_VALUES.get("KeyNavDialog" + "," + a0);
        return v instanceof app.ui.KeyNavDialog ? (app.ui.KeyNavDialog) v : null;
    }

}
