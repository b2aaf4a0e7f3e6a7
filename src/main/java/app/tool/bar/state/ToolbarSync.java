package app.tool.bar.state;

/**
 * Stand-in for what ShapeCommandHandler asks of a ToolbarSync (refresh and setTableSize); the
 * original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ToolbarSync {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static void refresh() {
        STATIC_VALUES.put("refresh", Boolean.TRUE);
    }

    public static void setTableSize(int a0, int a1, boolean a2) {
        STATIC_VALUES.put("TableSize" + "," + a0 + "," + a1, a2);
    }

}
