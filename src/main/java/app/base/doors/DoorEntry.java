package app.base.doors;

/**
 * Stand-in for what ShapeCommandHandler, ObjectSelection and DoorFile ask of a DoorEntry
 * (getHeader); the original is lost and these members are written from those calls.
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
