package app.system;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class ShortcutTable {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object find(byte a0, int a1, int a2, String a3, int a4, int a5) {
        return values.get("find");
    }

    public void remove(int a0, int a1, int a2) {
    }

    public void update(byte a0, int a1, int a2, String a3, int a4, int a5) {
    }

}
