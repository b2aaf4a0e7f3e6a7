package app.sheet.util;

import emo.doors.ChangeLog;
import emo.doors.Document2;
import emo.doors.KeyedValues;
import emo.ss1.Sheet;

/**
 * Reads and writes the attributes of a cell object (a chart, a picture, ...) of a document:
 * an attribute is named by the object's index, its group (for example 196608, the object's
 * size group) and its key.
 * Stand-in: the product's attribute tables are not in the tree; the values are kept in the
 * document (Document2.setAttribute/getAttribute), so a getter gives back what a setter stored.
 * The attributes read and written through a sheet data log (ChangeLog) are kept per log, keyed
 * by all the int arguments but the value: any getter with the same keys reads what any setter
 * with those keys wrote. Bits are numbered from 0 (the lowest).
 */
public final class CellAttributeUtil {

    private CellAttributeUtil() {
    }

    /** The document the owner (a Document2 or a Sheet) keeps its attributes in, or null. */
    private static Document2 documentOf(Object owner) {
        if (owner instanceof Document2) {
            return (Document2) owner;
        }
        if (owner instanceof Sheet) {
            return ((Sheet) owner).getDocument2();
        }
        return null;
    }

    /** Stores an int attribute of the object at index of the document. */
    public static void setCellAttr(Document2 doc, int index, int group, int key, int value) {
        if (doc != null) {
            doc.setAttribute(index, group, key, Integer.valueOf(value));
        }
    }

    /** An int attribute of the object at index (0 where none was stored). */
    public static int getAttribute(Object owner, int index, int group, int key) {
        Document2 doc = documentOf(owner);
        return doc == null ? 0 : KeyedValues.asInt(doc.getAttribute(index, group, key));
    }

    // ---- bits (numbered from 0) ----

    public static boolean isBitSet(int flags, int bit) {
        return ((flags >>> bit) & 1) != 0;
    }

    public static boolean testBit(int flags, int bit) {
        return isBitSet(flags, bit);
    }

    public static boolean hasBit(int flags, int bit) {
        return isBitSet(flags, bit);
    }

    public static boolean hasFlag(int flags, int bit) {
        return isBitSet(flags, bit);
    }

    public static boolean testFlag(int flags, int bit) {
        return isBitSet(flags, bit);
    }

    /** The flags with the bit set (on) or cleared. */
    public static int setBit(int flags, boolean on, int bit) {
        return on ? flags | (1 << bit) : flags & ~(1 << bit);
    }

    public static int setBitAt(int flags, boolean on, int bit) {
        return setBit(flags, on, bit);
    }

    /** The values without repeats, in the order of their first place. */
    public static int[] distinct(int[] values) {
        if (values == null) {
            return null;
        }
        java.util.LinkedHashSet<Integer> kept = new java.util.LinkedHashSet<Integer>();
        for (int v : values) {
            kept.add(Integer.valueOf(v));
        }
        int[] out = new int[kept.size()];
        int n = 0;
        for (Integer v : kept) {
            out[n++] = v.intValue();
        }
        return out;
    }

    // ---- attributes kept per sheet data log ----

    /** Value given for an attribute that is not kept (by the find/has readers). */
    private static final int NOT_FOUND = Integer.MAX_VALUE;

    private static final java.util.Map<Object, KeyedValues> STORES = new java.util.WeakHashMap<Object, KeyedValues>();

    private static synchronized KeyedValues storeOf(Object owner, boolean make) {
        KeyedValues store = STORES.get(owner);
        if (store == null && make && owner != null) {
            store = new KeyedValues();
            STORES.put(owner, store);
        }
        return store;
    }

    private static String key(int... keys) {
        Object[] parts = new Object[keys.length];
        for (int i = 0; i < keys.length; i++) {
            parts[i] = Integer.valueOf(keys[i]);
        }
        return KeyedValues.key("attr", parts);
    }

    private static void put(Object owner, Object value, int... keys) {
        KeyedValues store = storeOf(owner, true);
        if (store != null) {
            store.put(key(keys), value);
        }
    }

    private static Object read(Object owner, int... keys) {
        KeyedValues store = storeOf(owner, false);
        return store == null ? null : store.get(key(keys));
    }

    private static int readInt(Object owner, int absent, int... keys) {
        Object v = read(owner, keys);
        return v == null ? absent : KeyedValues.asInt(v);
    }

    public static void setAttribute(ChangeLog log, int index, int group, int key, int value) {
        put(log, Integer.valueOf(value), index, group, key);
    }

    public static void setCellAttribute(ChangeLog log, int index, int group, int key, int value) {
        setAttribute(log, index, group, key, value);
    }

    /** Adds the attribute with the value (as setAttribute with one key more). */
    public static void addAttribute(ChangeLog log, int index, int group, int key, int subKey, int value) {
        put(log, Integer.valueOf(value), index, group, key, subKey);
    }

    /** The kept value of the attribute, or -1 when it is not kept. */
    public static int findAttribute(ChangeLog log, int index, int group, int key) {
        return readInt(log, -1, index, group, key);
    }

    /** The kept value, or Integer.MAX_VALUE when it is not kept (inherited: not looked up here). */
    public static int findAttr(ChangeLog log, int index, int group, int key, boolean inherited) {
        return readInt(log, NOT_FOUND, index, group, key);
    }

    /** The kept value, or Integer.MAX_VALUE when it is not kept. */
    public static int hasAttr(ChangeLog log, int index, int group, int key, int subKey, boolean inherited) {
        return readInt(log, NOT_FOUND, index, group, key, subKey);
    }

    /** The kept value of the attribute (with its sub key), or -1 when it is not kept. */
    public static int compareAttribute(ChangeLog log, int index, int group, int key, int subKey, boolean inherited) {
        return readInt(log, -1, index, group, key, subKey);
    }

    /** The kept value of the group of the object, or -1. */
    public static int findIndex(ChangeLog log, int index, int group) {
        return readInt(log, -1, index, group);
    }

    public static int getAttr(ChangeLog log, int index, int group, int key, int subKey) {
        return readInt(log, 0, index, group, key, subKey);
    }

    public static void setAttr(ChangeLog log, int index, int group, int key, int subKey, int value) {
        put(log, Integer.valueOf(value), index, group, key, subKey);
    }

    /** The value with the bit set (on) or cleared, as setBit. */
    public static int packAttr(int value, boolean on, int bit) {
        return setBit(value, on, bit);
    }

    public static int getCellAttr(ChangeLog log, int index, int group, int key) {
        return readInt(log, 0, index, group, key);
    }

    /** The kept value, or -1 when it is not kept. */
    public static int getCellFlag(ChangeLog log, int index, int group, int key) {
        return readInt(log, -1, index, group, key);
    }

    public static int getElementInfo(ChangeLog log, int index, int group, int key) {
        return readInt(log, 0, index, group, key);
    }

    public static int getSeriesInfo(ChangeLog log, int index, int series) {
        return readInt(log, 0, index, series);
    }

    public static int getSeriesType(ChangeLog log, int index, int series) {
        return readInt(log, 0, index, series);
    }

    public static void setFlags(ChangeLog log, int index, int group, int part, int key, int subKey, int value) {
        put(log, Integer.valueOf(value), index, group, part, key, subKey);
    }

    public static int getFlags(ChangeLog log, int index, int group, int part, int key, int subKey) {
        return readInt(log, 0, index, group, part, key, subKey);
    }

    public static int getAttributeFlags(ChangeLog log, int index, int group, int part, int key, int subKey) {
        return getFlags(log, index, group, part, key, subKey);
    }

    /** The kept flags (inherited: not looked up here). */
    public static int findFlags(ChangeLog log, int index, int group, int part, int key, int subKey, boolean inherited) {
        return getFlags(log, index, group, part, key, subKey);
    }

    public static int getChartFlags(ChangeLog log, int index, int group, int key, int subKey) {
        return readInt(log, 0, index, group, key, subKey);
    }

    public static int getDefaultAttributeFlags(ChangeLog log, int index, int group, int key, int subKey) {
        return getChartFlags(log, index, group, key, subKey);
    }

    public static void setText(ChangeLog log, int index, int group, int part, int key, int subKey, String text) {
        put(log, text, index, group, part, key, subKey);
    }

    /** Attributes of the owner's attribute rows (row, lib, key), 0 when not kept. */
    public static int getStyleAttribute(Object owner, int row, int lib, int key) {
        return readInt(owner, 0, row, lib, key);
    }

    public static int getColorAttr(Object owner, int row, int lib, int key) {
        return getStyleAttribute(owner, row, lib, key);
    }

    public static int getLineAttribute(Object owner, int row, int lib, int key) {
        return getStyleAttribute(owner, row, lib, key);
    }

    /**
     * After the object at index changed: its links, references and anchors would be brought in
     * line. The attributes kept here hold no links, references or anchors, so there is nothing
     * to update.
     */
    public static void updateLinks(ChangeLog log, int index, boolean notify) {
    }

    public static void updateReferences(ChangeLog log, int index, boolean notify) {
    }

    public static void updateAnchors(ChangeLog log, int index, boolean notify) {
    }

    public static void updateChildAnchors(ChangeLog log, int index, boolean notify) {
    }
}
