package app.wp.dialog.list;

/**
 * Stand-in for the ListDialog that ShapeCommandHandler names; it has no members of its own and the
 * original is lost.
 */
public class ListDialog {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public ListDialog(app.system.AppSystem a0, java.awt.Frame a1, boolean a2, java.util.List a3, Object a4) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
        values.put("arg3", a3);
        values.put("arg4", a4);
    }

}
