package emo.system.toolbar;

/**
 * Stand-in for a DefaultProvider, which no other class of the tree names (getApplicationInfo); the
 * original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class DefaultProvider {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object getApplicationInfo(int a0, Object a1) {
        return values.get("ApplicationInfo" + "," + a0 + "," + a1);
    }

}
