package app.doors.ui;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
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
