package app.system;

/**
 * Stand-in for what AppSystem and FloatingToolBar ask of a Toolbar (refresh and update); the
 * original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Toolbar {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void refresh() {
        values.put("refresh", Boolean.TRUE);
    }

    public void update() {
        values.put("update", Boolean.TRUE);
    }

}
