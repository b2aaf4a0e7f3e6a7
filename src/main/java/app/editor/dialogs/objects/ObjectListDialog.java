package app.editor.dialogs.objects;

/**
 * Stand-in for the ObjectListDialog that AnimationActionHandler names; it has no members of its
 * own and the original is lost.
 */
public class ObjectListDialog {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public ObjectListDialog(java.awt.Frame a0, app.collab.DocumentModel a1, app.ui.grid.PanelItem a2) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
    }

}
