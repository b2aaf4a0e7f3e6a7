package emo.doors.event;

/**
 * Stand-in for what Binder asks of a WorksheetsModel (getActiveWorksheet); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class WorksheetsModel {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public emo.interfaces.ss.ma.MWorksheet getActiveWorksheet() {
        Object v = values.get("ActiveWorksheet");
        return v instanceof emo.interfaces.ss.ma.MWorksheet ? (emo.interfaces.ss.ma.MWorksheet) v : null;
    }

}
