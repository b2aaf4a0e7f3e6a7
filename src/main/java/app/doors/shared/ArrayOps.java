package app.doors.shared;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class ArrayOps {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static void setValue(short[] a0, int a1, int a2) {
        STATIC_VALUES.put("Value" + "," + a0 + "," + a1, a2);
    }

}
