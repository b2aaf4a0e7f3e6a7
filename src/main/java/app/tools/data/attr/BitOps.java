package app.tools.data.attr;

/**
 * Stand-in (the original is lost): reads attribute values from (key, high, low) short triples (over app.tools.bits.BitOps);
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class BitOps {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static int getValue(short[] a0, int a1) {
        // the attribute's value in the (key, high, low) triples (app.tools.bits.BitOps), 0 when absent
        int v = app.tools.bits.BitOps.findAttr(a0, a1);
        return v == Integer.MIN_VALUE ? 0 : v;
    }

}
