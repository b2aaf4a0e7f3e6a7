package application.ribbon;

/**
 * Stand-in for the RibbonView that IApplication and ApplicationImpl name; it has no members of its
 * own and the original is lost.
 */
public class RibbonView {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public RibbonView(application.ApplicationImpl a0, application.ApplicationImpl a1, Object a2) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
    }

}
