package application;

/**
 * Stand-in for what Workbooks asks of a MApplication (getActiveView); the original is lost and
 * these members are written from those calls.
 */
public class MApplication {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public application.ActiveView getActiveView() {
        Object v = values.get("ActiveView");
        if (!(v instanceof application.ActiveView)) {
            v = new application.ActiveView();
            values.put("ActiveView", v);
        }
        return (application.ActiveView) v;
    }

}
