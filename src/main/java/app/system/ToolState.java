package app.system;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class ToolState {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object deactivate() {
        return values.get("deactivate");
    }

    public boolean isActive(int a0) {
        return boolOf(values.get("Active" + "," + a0));
    }

    public void setActive(int a0, boolean a1) {
        values.put("Active" + "," + a0, a1);
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
