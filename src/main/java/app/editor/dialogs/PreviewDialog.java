package app.editor.dialogs;

/**
 * Stand-in for the PreviewDialog that AnimationActionHandler names; it has no members of its own
 * and the original is lost.
 */
public class PreviewDialog {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public PreviewDialog(java.awt.Frame a0, boolean a1, app.dnd2.OfficeContext a2) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
    }

}
