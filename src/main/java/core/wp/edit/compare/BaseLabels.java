package core.wp.edit.compare;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class BaseLabels {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static Object compare(Object a0, Object a1) {
        return STATIC_VALUES.get("compare");
    }

    public static Object setChangeColor(java.awt.Color a0) {
        return STATIC_VALUES.get("setChangeColor");
    }

}
