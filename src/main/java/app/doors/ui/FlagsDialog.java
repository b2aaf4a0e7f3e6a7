package app.doors.ui;

/**
 * Stand-in for what DoorFactory asks of a FlagsDialog (getFlagsA and getFlagsB); the original is
 * lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class FlagsDialog {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public FlagsDialog(java.awt.Frame a0, boolean a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    public byte[] getFlagsA() {
        Object v = values.get("FlagsA");
        return v instanceof byte[] ? (byte[]) v : null;
    }

    public byte[] getFlagsB() {
        Object v = values.get("FlagsB");
        return v instanceof byte[] ? (byte[]) v : null;
    }

}
