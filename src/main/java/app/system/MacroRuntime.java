package app.system;

/**
 * Stand-in for the MacroRuntime that BarManager names; it has no members of its own and the
 * original is lost.
 */
public class MacroRuntime {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object owner;

}
