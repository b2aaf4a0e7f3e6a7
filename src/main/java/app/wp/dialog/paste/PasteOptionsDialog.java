package app.wp.dialog.paste;

/**
 * Stand-in for the PasteOptionsDialog that ShapeActions names; it has no members of its own and
 * the original is lost.
 */
public class PasteOptionsDialog {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public PasteOptionsDialog(app.system.AppSystem a0, java.awt.Frame a1, boolean a2, java.util.HashMap a3, Object a4, boolean a5) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
        values.put("arg3", a3);
        values.put("arg4", a4);
        values.put("arg5", a5);
    }

}
