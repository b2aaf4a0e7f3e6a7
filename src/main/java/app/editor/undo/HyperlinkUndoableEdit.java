package app.editor.undo;

/**
 * Stand-in for the HyperlinkUndoableEdit (a CellCommand) that ShapeCommandHandler names; it has no
 * members of its own and the original is lost.
 */
public class HyperlinkUndoableEdit extends emo.doors.undo.CellCommand {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public HyperlinkUndoableEdit(emo.interfaces.graphics.ISolidObject a0, int a1, int a2) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
    }

}
