package app.editor.dialog.action;

/**
 * Stand-in for what ShapeCommandHandler asks of an ActionSettingsDialog (getClickAction,
 * getMoveAction and isConfirmed); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ActionSettingsDialog {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public ActionSettingsDialog(java.awt.Frame a0, boolean a1, emo.interfaces.graphics.ISolidObject a2, Object a3) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
        values.put("arg3", a3);
    }

    public app.model.action.ObjectAction getClickAction() {
        Object v = values.get("ClickAction");
        return v instanceof app.model.action.ObjectAction ? (app.model.action.ObjectAction) v : null;
    }

    public app.model.action.ObjectAction getMoveAction() {
        Object v = values.get("MoveAction");
        return v instanceof app.model.action.ObjectAction ? (app.model.action.ObjectAction) v : null;
    }

    public boolean isConfirmed() {
        return boolOf(values.get("Confirmed"));
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
