package app.sheet;

import emo.doors.AttrStore;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Reads and sets text attributes of drawn objects (row and index of their attribute set).
 * <p>
 * Stand-in: the attribute set engine is not in this tree; the bold flag is kept per store, row
 * and index, and a copied set keeps its index.
 */
public final class AttrTable {

    private static final Map<AttrStore, Map<Long, Integer>> bold = new WeakHashMap<AttrStore, Map<Long, Integer>>();

    private AttrTable() {
    }

    private static long key(int row, int index) {
        return ((long) row << 32) | (index & 0xffffffffL);
    }

    /** A copy of the text attribute set (own: for the object alone); its index. */
    public static int copyTextAttr(AttrStore store, int row, int index, boolean own) {
        return index;
    }

    /** Sets bold (1) or not (0) in the text attribute set; its index. */
    public static synchronized int setBold(AttrStore store, int row, int index, int value) {
        Map<Long, Integer> map = bold.get(store);
        if (map == null) {
            map = new HashMap<Long, Integer>();
            bold.put(store, map);
        }
        map.put(key(row, index), value);
        return index;
    }

    /** 1 when the text attribute set is bold, else 0. */
    public static synchronized int getBold(AttrStore store, int row, int index) {
        Map<Long, Integer> map = bold.get(store);
        Integer value = map == null ? null : map.get(key(row, index));
        return value == null ? 0 : value;
    }
}
