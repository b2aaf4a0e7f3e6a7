package app.office.convert;

/**
 * Stand-in for what ShapeMenuHandler2 asks of an IconCaptureTask (run); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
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
