package app.core.dialog;

/**
 * Stand-in for what MainWindowListener asks of a DialogManager (getKeyNavDialog); the original is
 * lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class DialogManager {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static app.ui.KeyNavDialog getKeyNavDialog(app.system.AppSystem a0) {
        Object v = STATIC_VALUES.get("KeyNavDialog" + "," + a0);
        return v instanceof app.ui.KeyNavDialog ? (app.ui.KeyNavDialog) v : null;
    }

}
