package app.sheetformat;

/**
 * Stand-in for what CellEventHandler asks of a ChartOptionsDialog (open); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ChartOptionsDialog {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public ChartOptionsDialog(app.system.AppSystem a0) {
        values.put("arg0", a0);
    }

    public void open(java.awt.Frame a0) {
    }

}
