package app.desktop;

/**
 * Stand-in for what EditCommands and CommandDispatcher ask of a ToolbarNotifier (notifyStatus and
 * setEnabled); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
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
