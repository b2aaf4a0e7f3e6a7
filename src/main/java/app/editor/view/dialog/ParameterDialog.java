package app.editor.view.dialog;

/**
 * Stand-in for the ParameterDialog that CommandDispatcher names; it has no members of its own and
 * the original is lost.
 */
public class ParameterDialog {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public ParameterDialog(app.system.AppSystem a0, app.desktop.MainFrame a1, boolean a2, int a3) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
        values.put("arg3", a3);
    }

}
