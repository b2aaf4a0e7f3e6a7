package office.util;

/**
 * Stand-in for what TextFormatHandler asks of a ToolbarUtil (refresh); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ToolbarUtil {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static Object refresh(boolean a0) {
        return STATIC_VALUES.get("refresh");
    }

}
