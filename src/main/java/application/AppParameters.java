package application;

/**
 * Partly a stand-in for what ApplicationFactory and BaseApplet ask of an AppParameters
 * (getInstance and setContainer); the original is lost. getInstance does its work; the other
 * members keep the values set on them and give them back, and their actions change nothing.
 */
public class AppParameters {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static application.AppParameters getInstance() {
        Object v = STATIC_VALUES.get("Instance");
        if (!(v instanceof application.AppParameters)) {
            v = new application.AppParameters();
            STATIC_VALUES.put("Instance", v);
        }
        return (application.AppParameters) v;
    }

    public Object setContainer(javax.swing.JPanel a0) {
        return values.get("setContainer");
    }

}
