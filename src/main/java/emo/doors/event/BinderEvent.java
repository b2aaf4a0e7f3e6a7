package emo.doors.event;

/**
 * Partly a stand-in for what Workbook asks of a BinderEvent (getBinder, getObject, getSheetView
 * and getType); the original is lost. getBinder does its work; the other members keep the values
 * set on them and give them back, and their actions change nothing.
 */
public class BinderEvent {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public emo.doors.event.Binder getBinder() {
        Object v = values.get("Binder");
        if (!(v instanceof emo.doors.event.Binder)) {
            v = new emo.doors.event.Binder();
            values.put("Binder", v);
        }
        return (emo.doors.event.Binder) v;
    }

    public Object getObject() {
        return values.get("Object");
    }

    public app.editor2.SheetView getSheetView() {
        Object v = values.get("SheetView");
        return v instanceof app.editor2.SheetView ? (app.editor2.SheetView) v : null;
    }

    public int getType() {
        return intOf(values.get("Type"));
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
