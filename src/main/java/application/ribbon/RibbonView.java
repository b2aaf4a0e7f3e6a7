package application.ribbon;

/**
 * Stand-in for the RibbonView that IApplication and Application2 name; it has no members of its
 * own and the original is lost.
 */
public class RibbonView {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public RibbonView(application.Application2 a0, application.Application2 a1, Object a2) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
    }

}
