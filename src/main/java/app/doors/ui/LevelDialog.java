package app.doors.ui;

/**
 * Stand-in for what DoorFactory asks of a LevelDialog (getIndex and getValue); the original is
 * lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class LevelDialog {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public LevelDialog(java.awt.Frame a0, boolean a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    public int getIndex() {
        return intOf(values.get("Index"));
    }

    public int getValue() {
        return intOf(values.get("Value"));
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
