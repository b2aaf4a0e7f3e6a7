package emo.doors.event;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class Binder {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public emo.doors.event.WorksheetsModel getWorksheetsModel() {
        Object v = values.get("WorksheetsModel");
        if (!(v instanceof emo.doors.event.WorksheetsModel)) {
            v = new emo.doors.event.WorksheetsModel();
            values.put("WorksheetsModel", v);
        }
        return (emo.doors.event.WorksheetsModel) v;
    }

}
