package app.base.doors;

/**
 * Stand-in for what ShapeCommandHandler and ObjectSelection ask of a DoorFile (close and
 * getEntries); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class DoorFile {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public DoorFile(String a0, app.system.AppSystem a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    public void close() {
        values.put("close", Boolean.TRUE);
    }

    public app.base.doors.DoorEntry[] getEntries() {
        Object v = values.get("Entries");
        return v instanceof app.base.doors.DoorEntry[] ? (app.base.doors.DoorEntry[]) v : null;
    }

}
