package app.office.convert;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class IconCaptureTask implements Runnable {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public IconCaptureTask(emo.interfaces.graphics.ShapeView a0, emo.interfaces.graphics.ISolidObject a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    public void run() {
        values.put("run", Boolean.TRUE);
    }

}
