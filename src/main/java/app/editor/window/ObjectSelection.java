package app.editor.window;

/**
 * Stand-in for what ShapeCommandHandler asks of an ObjectSelection (getWindow and open); the
 * original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ObjectSelection {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public ObjectSelection(app.base.doors.DoorEntry a0, int a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    public Object getWindow() {
        return values.get("Window");
    }

    public void open(boolean a0, app.base.doors.DoorFile a1) {
    }

}
