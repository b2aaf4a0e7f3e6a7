package emo.file.print;

/**
 * Stand-in for what MacroFormMenu asks of a ClipboardWriter (copyTo); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ClipboardWriter {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public ClipboardWriter(app.system.AppSystem a0, int a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    public void copyTo(java.awt.Frame a0, int a1) {
    }

}
