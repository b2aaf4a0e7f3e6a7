package app.doors.shared;

/**
 * Stand-in (the original is lost): writes attribute values into (key, high, low) short triples;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class ArrayOps {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static short[] setValue(short[] a0, int a1, int a2) {
        // the (key, high, low) triples with the key set to the value (replaced, or appended when absent)
        short[] attrs = a0 == null ? new short[0] : a0;
        for (int i = 0; i + 2 < attrs.length; i += 3) {
            if (attrs[i] == (short) a1) {
                short[] r = attrs.clone();
                r[i + 1] = (short) (a2 >>> 16);
                r[i + 2] = (short) a2;
                return r;
            }
        }
        short[] r = java.util.Arrays.copyOf(attrs, attrs.length + 3);
        r[attrs.length] = (short) a1;
        r[attrs.length + 1] = (short) (a2 >>> 16);
        r[attrs.length + 2] = (short) a2;
        return r;
    }

}
