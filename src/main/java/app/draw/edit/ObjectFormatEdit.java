package app.draw.edit;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class ObjectFormatEdit extends emo.doors.undo.CompoundEdit {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public ObjectFormatEdit(emo.interfaces.graphics.IShapeMediator a0, emo.interfaces.graphics.ISolidObject[] a1, emo.interfaces.graphics.ISolidObject[] a2) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
    }

}
