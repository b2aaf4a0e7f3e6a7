package application.util;

/**
 * Stand-in for what BaseApplet asks of a Macro (showOfficeDialog); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Macro {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static Object showOfficeDialog(int a0) {
        return STATIC_VALUES.get("showOfficeDialog");
    }

}
