package app.editor.toolstate;

/**
 * Stand-in for what FrameContext asks of a ModelManager (getObjectOf); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ModelManager {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object getObjectOf(emo.doors.AppDocument a0, int a1, int a2) {
        return values.get("ObjectOf" + "," + a0 + "," + a1 + "," + a2);
    }

}
