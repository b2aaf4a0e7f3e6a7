package app.text.state;

/**
 * Stand-in for what PageController asks of a FlagHolder (setBusy); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class FlagHolder {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void setBusy(boolean a0) {
        values.put("Busy", a0);
    }

}
