package emo.macro.model;

/**
 * Stand-in for what MainWindowListener asks of a MacroNode (findChild); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class MacroNode {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object findChild(String a0) {
        return values.get("findChild");
    }

}
