package app.desktop;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class ToolbarNotifier {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static void notifyStatus(int a0, int a1, int a2, String a3) {
    }

    public static void setEnabled(int a0, boolean a1) {
        STATIC_VALUES.put("Enabled" + "," + a0, a1);
    }

}
