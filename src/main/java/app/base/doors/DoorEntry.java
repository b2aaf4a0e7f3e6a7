package app.base.doors;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class DoorEntry {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public app.base.doors.DoorHeader getHeader() {
        Object v = values.get("Header");
        if (!(v instanceof app.base.doors.DoorHeader)) {
            v = new app.base.doors.DoorHeader();
            values.put("Header", v);
        }
        return (app.base.doors.DoorHeader) v;
    }

}
