package app.ui;

/**
 * Stand-in for what MenuButton asks of a Current (getActionCommand); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Current {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public String getActionCommand() {
        Object v = values.get("ActionCommand");
        return v == null ? null : String.valueOf(v);
    }

}
