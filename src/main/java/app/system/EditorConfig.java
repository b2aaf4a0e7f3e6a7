package app.system;

/**
 * Stand-in for what AppSystem asks of an EditorConfig (isSimpleMode and isStyleMode); the original
 * is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class EditorConfig {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public boolean isSimpleMode(app.system.AppSystem a0) {
        return boolOf(values.get("SimpleMode" + "," + a0));
    }

    public boolean isStyleMode(app.system.AppSystem a0) {
        return boolOf(values.get("StyleMode" + "," + a0));
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
