package app.system;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class ActionManager {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object getAction(int a0) {
        return values.get("Action" + "," + a0);
    }

    public boolean isEnabled(int a0) {
        return boolOf(values.get("Enabled" + "," + a0));
    }

    public Object performAction(int a0) {
        return values.get("performAction");
    }

    public Object performActionWith(int a0, int a1) {
        return values.get("performActionWith");
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4jValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public Object dispatch(int a0, int a1, int a2, Object a3) {
        return r4jValues.get("dispatch");
    }
    public int getActionState(int a0, int a1) {
        return r4j_intOf(r4jValues.get("ActionState" + "," + a0 + "," + a1));
    }
    public Object getHandler(int a0) {
        return r4jValues.get("Handler" + "," + a0);
    }
    public void setActionEnabled(int a0, boolean a1) {
        r4jValues.put("ActionEnabled" + "," + a0, a1);
    }
    private static int r4j_intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }
    // R4J-END
}
