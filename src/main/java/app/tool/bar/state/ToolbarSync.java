package app.tool.bar.state;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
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
