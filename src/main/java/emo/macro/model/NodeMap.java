package emo.macro.model;

/**
 * Stand-in for what MacroTreeController asks of a NodeMap (get); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class NodeMap {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object get(Object a0) {
        return values.get("get");
    }

}
