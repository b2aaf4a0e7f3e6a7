package emo.doors.event;

/**
 * Stand-in for what BinderEvent and Workbook ask of a Binder (getWorksheetsModel); the original is
 * lost and these members are written from those calls.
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
