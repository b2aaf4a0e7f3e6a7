package app.shape.attr;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import emo.doors.AttrStore;

/**
 * Reads and writes the line attributes (dash style, line style, width) of an attribute set
 * (type, lib) of an AttrStore.
 * Stand-in: the values are kept per store in memory, not in the program's binary attribute
 * records; a getter gives back what the matching setter stored. A setter never changes a set in
 * place (sets are shared by several objects): it writes a new set and returns its lib.
 */
public final class LineAttrs {

    private static final Map<AttrStore, Map<Long, Map<String, Object>>> SETS = new WeakHashMap<>();

    private LineAttrs() {
    }

    private static long id(int type, int lib) {
        return ((long) type << 32) | (lib & 0xffffffffL);
    }

    private static synchronized Object get(AttrStore store, int type, int lib, String key) {
        Map<Long, Map<String, Object>> sets = store == null ? null : SETS.get(store);
        Map<String, Object> set = sets == null ? null : sets.get(id(type, lib));
        return set == null ? null : set.get(key);
    }

    private static synchronized int with(AttrStore store, int type, int lib, String key, Object value) {
        if (store == null) {
            return lib;
        }
        Map<Long, Map<String, Object>> sets = SETS.computeIfAbsent(store, s -> new HashMap<>());
        Map<String, Object> old = lib < 0 ? null : sets.get(id(type, lib));
        Map<String, Object> copy = old == null ? new HashMap<>() : new HashMap<>(old);
        copy.put(key, value);
        int newLib = store.allocate(type);
        sets.put(id(type, newLib), copy);
        return newLib;
    }

    /** The dash style (0 solid). */
    public static int getDashStyle(AttrStore store, int type, int lib) {
        Object v = get(store, type, lib, "dashStyle");
        return v instanceof Integer ? (Integer) v : 0;
    }

    public static int setDashStyle(AttrStore store, int type, int lib, int dashStyle) {
        return with(store, type, lib, "dashStyle", dashStyle);
    }

    /** The line style (0 single line). */
    public static int getLineStyle(AttrStore store, int type, int lib) {
        Object v = get(store, type, lib, "lineStyle");
        return v instanceof Integer ? (Integer) v : 0;
    }

    public static int setLineStyle(AttrStore store, int type, int lib, int lineStyle) {
        return with(store, type, lib, "lineStyle", lineStyle);
    }

    /** The line width in points (0.75 when never set). */
    public static float getWidth(AttrStore store, int type, int lib) {
        Object v = get(store, type, lib, "width");
        return v instanceof Float ? (Float) v : 0.75f;
    }

    public static int setWidth(AttrStore store, int type, int lib, float width) {
        return with(store, type, lib, "width", width);
    }
}
