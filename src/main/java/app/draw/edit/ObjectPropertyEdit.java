package app.draw.edit;

/**
 * Stand-in for the ObjectPropertyEdit (a CellCommand) that ShapeActions names; it has no members
 * of its own and the original is lost.
 */
public class ObjectPropertyEdit extends emo.doors.undo.CellCommand {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public ObjectPropertyEdit(emo.interfaces.graphics.IShapeMediator a0, emo.interfaces.graphics.ISolidObject[] a1, int a2, boolean a3) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
        values.put("arg3", a3);
    }

}
