package emo.doors;

import java.util.HashMap;

/**
 * Values kept under a key made of a name and index numbers, as the settings, attribute and
 * entry tables of documents keep them. get gives back what put stored under the same key;
 * the as... helpers convert a stored value to the type a caller reads.
 */
public class KeyedValues {

    private final HashMap<String, Object> map = new HashMap<String, Object>();

    /** Builds the key of a value from its name and its index numbers or other parts. */
    public static String key(String name, Object... parts) {
        StringBuilder sb = new StringBuilder(name);
        for (Object p : parts) {
            sb.append('/');
            if (p instanceof Object[]) {
                sb.append(java.util.Arrays.deepToString((Object[]) p));
            } else {
                sb.append(p);
            }
        }
        return sb.toString();
    }

    public synchronized Object get(String key) {
        return map.get(key);
    }

    public synchronized void put(String key, Object value) {
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    public synchronized Object remove(String key) {
        return map.remove(key);
    }

    /** The keys kept (a copy). */
    public synchronized java.util.List<String> keys() {
        return new java.util.ArrayList<String>(map.keySet());
    }

    public synchronized boolean contains(String key) {
        return map.containsKey(key);
    }

    /** A separate table holding the same values. */
    public synchronized KeyedValues copy() {
        KeyedValues c = new KeyedValues();
        c.map.putAll(map);
        return c;
    }

    public synchronized void clear() {
        map.clear();
    }

    public static int asInt(Object o) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        if (o instanceof Boolean) {
            return ((Boolean) o).booleanValue() ? 1 : 0;
        }
        if (o instanceof Character) {
            return ((Character) o).charValue();
        }
        return 0;
    }

    public static long asLong(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : asInt(o);
    }

    public static float asFloat(Object o) {
        return o instanceof Number ? ((Number) o).floatValue() : asInt(o);
    }

    public static double asDouble(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : asInt(o);
    }

    public static byte asByte(Object o) {
        return (byte) asInt(o);
    }

    public static short asShort(Object o) {
        return (short) asInt(o);
    }

    public static char asChar(Object o) {
        return (char) asInt(o);
    }

    public static boolean asBoolean(Object o) {
        if (o instanceof Boolean) {
            return ((Boolean) o).booleanValue();
        }
        return asInt(o) != 0;
    }

    public static String asString(Object o) {
        return o == null ? null : o.toString();
    }

    /** The value when it is of the given type, else null. */
    public static <T> T as(Object o, Class<T> type) {
        return type.isInstance(o) ? type.cast(o) : null;
    }
}
