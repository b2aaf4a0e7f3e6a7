package app.editor.dialog;

/**
 * Stand-in for the InsertObjectDialog that ShapeCommandHandler names; it has no members of its own
 * and the original is lost.
 */
public class InsertObjectDialog {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public InsertObjectDialog(java.awt.Frame a0, boolean a1, app.dnd2.PaneMediator a2, Object a3) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
        values.put("arg3", a3);
    }

}
