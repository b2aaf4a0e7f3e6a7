package app.sheet.util;

import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.KeyedValues;
import emo.ss1.Sheet;

/**
 * Reads and writes the attributes of a cell object (a chart, a picture, ...) of a document:
 * an attribute is named by the object's index, its group (for example 196608, the object's
 * size group) and its key.
 * Stand-in: the product's attribute tables are not in the tree; the values are kept in the
 * document (AppDocument.setAttribute/getAttribute), so a getter gives back what a setter stored.
 * The attributes read and written through a sheet data log (ChangeLog) are kept per log, keyed
 * by all the int arguments but the value: any getter with the same keys reads what any setter
 * with those keys wrote. Bits are numbered from 0 (the lowest).
 */
public final class CellAttributeUtil {

    private CellAttributeUtil() {
    }

    /** The document the owner (a AppDocument or a Sheet) keeps its attributes in, or null. */
    private static AppDocument documentOf(Object owner) {
        if (owner instanceof AppDocument) {
            return (AppDocument) owner;
        }
        if (owner instanceof Sheet) {
            return ((Sheet) owner).getDocument2();
        }
        return null;
    }

    /** Stores an int attribute of the object at index of the document. */
    public static void setCellAttr(AppDocument doc, int index, int group, int key, int value) {
        if (doc != null) {
            doc.setAttribute(index, group, key, Integer.valueOf(value));
        }
    }

    /** An int attribute of the object at index (0 where none was stored). */
    public static int getAttribute(Object owner, int index, int group, int key) {
        AppDocument doc = documentOf(owner);
        return doc == null ? readInt(owner, 0, index, group, key) : KeyedValues.asInt(doc.getAttribute(index, group, key));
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

    /** The value kept for the owner under the keys (all int arguments but the value), or null. */
    public static Object readKeyed(Object owner, int... keys) {
        return read(owner, keys);
    }

    /** Keeps the value for the owner under the keys (null removes it). */
    public static void writeKeyed(Object owner, Object value, int... keys) {
        if (value == null) {
            removeKeyed(owner, keys);
        } else {
            put(owner, value, keys);
        }
    }

    /** Removes the value kept for the owner under the keys, so it reads as not kept. */
    public static void removeKeyed(Object owner, int... keys) {
        KeyedValues store = storeOf(owner, false);
        if (store != null) {
            store.remove(key(keys));
        }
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

    /**
     * After the chart at index was pointed at another source: cached attributes of it would be
     * dropped. The attributes kept here are read afresh each time, so nothing is cached to drop.
     */
    public static void reset(ChangeLog log, int index, boolean notify) {
    }

    /**
     * After an option of the object (chart) at index was switched: its attributes would be brought
     * in line. The attributes kept here are read afresh each time, so nothing is cached to update.
     */
    public static void updateAttributes(ChangeLog log, int index, boolean notify) {
    }

    public static void refreshAttributes(ChangeLog log, int index, boolean notify) {
    }

    public static void updateAnchors(ChangeLog log, int index, boolean notify) {
    }

    public static void updateChildAnchors(ChangeLog log, int index, boolean notify) {
    }

    // ---- attributes of chart and drawing parts (owner: a document, log or book; part: a sheet,
    // its index or an object) ----

    /** A key part: a number stands for itself, any other object for its identity. */
    private static int part(Object p) {
        return p instanceof Number ? ((Number) p).intValue() : System.identityHashCode(p);
    }

    /** Read with a trailing "inherited" flag: Integer.MAX_VALUE when not kept. */
    public static int getAttrValue(Object owner, Object part, int group, int index, int key, boolean inherited) {
        return readInt(owner, NOT_FOUND, part(part), group, index, key);
    }

    public static int getDefaultAttrValue(Object owner, Object part, int group, int key, boolean inherited) {
        return readInt(owner, NOT_FOUND, part(part), group, key);
    }

    public static void setGroupInt(Object owner, Object part, int group, int mode, int key, int subKey, int value) {
        put(owner, Integer.valueOf(value), part(part), group, mode, key, subKey);
    }

    public static int getGroupInt(Object owner, Object part, int group, int mode, int key, int subKey) {
        return readInt(owner, 0, part(part), group, mode, key, subKey);
    }

    public static int getSubInt(Object owner, Object part, int group, int mode, int key, int subKey) {
        return getGroupInt(owner, part, group, mode, key, subKey);
    }

    public static int getSubAttribute(Object owner, Object part, int group, int mode, int key, int subKey) {
        return getGroupInt(owner, part, group, mode, key, subKey);
    }

    /** A sub attribute (group, sub index, key) of the object; -1 when not kept. */
    public static int getSubAttr(Object owner, int index, int group, int sub, int key) {
        return readInt(owner, -1, index, group, sub, key);
    }

    /** A sub attribute read with the "inherited" flag; Integer.MAX_VALUE when not kept. */
    public static int getSubAttr(Object owner, Object part, int group, int index, int key, int subKey, boolean inherited) {
        return readInt(owner, NOT_FOUND, part(part), group, index, key, subKey);
    }

    public static void setSubAttr(Object owner, int index, int group, int sub, int key, int value) {
        put(owner, Integer.valueOf(value), index, group, sub, key);
    }

    /** Removes the sub attribute (group, sub index, key) of the object, so it reads as not kept. */
    public static void removeSubAttr(Object owner, int index, int group, int sub, int key) {
        KeyedValues store = storeOf(owner, false);
        if (store != null) {
            store.remove(key(index, group, sub, key));
        }
    }

    public static int getInt(Object owner, Object part, int group, int id, int key) {
        return readInt(owner, 0, part(part), group, id, key);
    }

    public static void setInt(Object owner, Object part, int group, int id, int key, int value) {
        put(owner, Integer.valueOf(value), part(part), group, id, key);
    }

    public static double getDouble(Object owner, Object part, int group, int id, int key) {
        Object v = read(owner, part(part), group, id, key);
        return v == null ? 0d : KeyedValues.asDouble(v);
    }

    public static void setDouble(Object owner, Object part, int group, int id, int key, double value) {
        put(owner, Double.valueOf(value), part(part), group, id, key);
    }

    /** An int attribute (group, key) of the style or object; -1 when not kept. */
    public static int getIntAttribute(Object owner, Object part, int group, int key) {
        return readInt(owner, -1, part(part), group, key);
    }

    public static int getIntAttribute(Object owner, Object part, int group, int index, int key) {
        return readInt(owner, -1, part(part), group, index, key);
    }

    public static int getAttributeKey(Object owner, Object part, int group, int index, int key) {
        return readInt(owner, -1, part(part), group, index, key);
    }

    public static int getAttributeId(Object owner, int index, int group, int key) {
        return readInt(owner, -1, index, group, key);
    }

    public static int getAttributeId(Object owner, int index, int group, int part, int key) {
        return readInt(owner, -1, index, group, part, key);
    }

    public static void setAttributeId(Object owner, int index, int group, int key, int value) {
        put(owner, Integer.valueOf(value), index, group, key);
    }

    public static void setObjectAttr(Object owner, int index, int group, int key, int value) {
        put(owner, Integer.valueOf(value), index, group, key);
    }

    public static int getObjectAttr(Object owner, int index, int group, int key) {
        return readInt(owner, -1, index, group, key);
    }

    /** The attribute of the object, or Integer.MAX_VALUE when not kept (inherited: not looked up here). */
    public static int getInheritedAttr(Object owner, int index, int group, int key, boolean inherited) {
        return readInt(owner, NOT_FOUND, index, group, key);
    }

    public static void writeAttr(Object owner, Object part, int group, int mode, int key, int subKey, int value) {
        put(owner, Integer.valueOf(value), part(part), group, mode, key, subKey);
    }

    public static void writeIntAttr(Object owner, Object part, int group, int type, int key, int value) {
        put(owner, Integer.valueOf(value), part(part), group, type, key);
    }

    /** The attribute (group, part, key) of the cell; -1 when not kept. */
    public static int readAttrIndex(Object owner, Object cell, int group, int part, int key) {
        return readInt(owner, -1, part(cell), group, part, key);
    }

    /** The attribute, or Integer.MAX_VALUE when not kept (the caller then takes its fallback). */
    public static int readAttrFallback(Object owner, Object cell, int group, int part, int key, int subKey, boolean inherited) {
        return readInt(owner, NOT_FOUND, part(cell), group, part, key, subKey);
    }

    /** The flag bits kept in the attribute row (row, id, key); 0 when none are kept. */
    public static int readFlagBits(Object owner, int row, int id, int key) {
        return readInt(owner, 0, row, id, key);
    }

    /** Keeps the flag bits in the attribute row (row, ref, key); gives the ref they are kept under. */
    public static int writeFlagBits(Object owner, int row, int ref, int key, int bits) {
        put(owner, Integer.valueOf(bits), row, ref, key);
        return ref;
    }

    /** An attribute (group, index, key) of the part; -1 when not kept. */
    public static int getAttribute(Object owner, Object part, int group, int index, int key) {
        return readInt(owner, -1, part(part), group, index, key);
    }

    public static int getAttribute(Object owner, Object part, int group, int index, int key, int subKey) {
        return readInt(owner, -1, part(part), group, index, key, subKey);
    }

    public static void setAttribute(Object owner, Object part, int group, int index, int key, int value) {
        put(owner, Integer.valueOf(value), part(part), group, index, key);
    }

    public static void setAttribute(Object owner, Object part, int group, int index, int key, int subKey, int value) {
        put(owner, Integer.valueOf(value), part(part), group, index, key, subKey);
    }

    /** Marks the chart of the book as changed (isChanged gives it back). */
    public static void markChanged(Object book, int chartId, boolean changed) {
        put(book, Boolean.valueOf(changed), chartId, -1);
    }

    public static boolean isChanged(Object book, int chartId) {
        return KeyedValues.asBoolean(read(book, chartId, -1));
    }

    // ---- more attributes of chart parts (same store: keyed by the int arguments but the value;
    // readers with a trailing "inherited" flag give Integer.MAX_VALUE when nothing is kept) ----

    public static int getItemAttributeId(Object owner, int index, int group, int item, int key) {
        return readInt(owner, -1, index, group, item, key);
    }

    public static int getItemAttr(Object owner, int index, int group, int item, int key) {
        return readInt(owner, -1, index, group, item, key);
    }

    public static void setItemAttr(Object owner, int index, int group, int item, int key, int value) {
        put(owner, Integer.valueOf(value), index, group, item, key);
    }

    public static int readIntAttr(Object owner, Object part, int group, int type, int key) {
        return readInt(owner, -1, part(part), group, type, key);
    }

    public static int getAxisIntAttribute(Object owner, Object part, int group, int mode, int key, int subKey) {
        return readInt(owner, 0, part(part), group, mode, key, subKey);
    }

    public static int getStyleInt(Object owner, int row, int lib, int key) {
        return readInt(owner, 0, row, lib, key);
    }

    public static int readIndex(Object owner, Object part, int group, int key) {
        return readInt(owner, -1, part(part), group, key);
    }

    public static int getSeriesAttr(Object owner, Object part, int group, int mode, int key) {
        return readInt(owner, 0, part(part), group, mode, key);
    }

    public static int getLayerAttr(Object owner, Object part, int group, int ref, int key) {
        return readInt(owner, 0, part(part), group, ref, key);
    }

    public static int getLineColor(Object owner, Object part, int group, int mode, int key) {
        return readInt(owner, 0, part(part), group, mode, key);
    }

    public static int getIndexAttribute(Object owner, Object part, int group) {
        return readInt(owner, -1, part(part), group);
    }

    public static int getAxisAttribute(Object owner, Object part, int group, int axis, int key) {
        return readInt(owner, 0, part(part), group, axis, key);
    }

    public static int getIntAttr(Object owner, Object part, int group, int mode, int key, int subKey) {
        return readInt(owner, 0, part(part), group, mode, key, subKey);
    }

    public static int getChartAttr(Object owner, Object part, int group, int key, boolean inherited) {
        return readInt(owner, NOT_FOUND, part(part), group, key);
    }

    public static void setExtAttr(Object owner, int index, int group, int key, int value) {
        put(owner, Integer.valueOf(value), index, group, key);
    }

    public static int getExtAttr(Object owner, int index, int group, int key) {
        return readInt(owner, 0, index, group, key);
    }

    public static int getFormatRef(Object owner, Object part) {
        return readInt(owner, -1, part(part), -2);
    }

    public static int getRowRef(Object owner, Object part) {
        return readInt(owner, -1, part(part), -3);
    }

    public static int getKey(Object owner, Object part, int group, int key) {
        return readInt(owner, -1, part(part), group, key);
    }

    public static void setAttributeKey(Object owner, Object part, int group, int index, int key, int value) {
        put(owner, Integer.valueOf(value), part(part), group, index, key);
    }

    public static double getDoubleAttribute(Object owner, Object part, int group, int mode, int key) {
        Object v = read(owner, part(part), group, mode, key);
        return v == null ? 0d : KeyedValues.asDouble(v);
    }

    public static double getAxisDoubleAttribute(Object owner, Object part, int group, int mode, int key) {
        Object v = read(owner, part(part), group, mode, key);
        return v == null ? 0d : KeyedValues.asDouble(v);
    }

    public static int getInheritedSubAttr(Object owner, int index, int group, int sub, int key, boolean inherited) {
        return readInt(owner, NOT_FOUND, index, group, sub, key);
    }

    public static int getAttributeValue(Object owner, int index, int group, int key, boolean inherited) {
        return readInt(owner, NOT_FOUND, index, group, key);
    }

    public static int readIntAttrOpt(Object owner, Object part, int group, int type, int key, boolean inherited) {
        return readInt(owner, NOT_FOUND, part(part), group, type, key);
    }

    public static int readIntAttrDefault(Object owner, Object part, int group, int key, boolean inherited) {
        return readInt(owner, NOT_FOUND, part(part), group, key);
    }

    public static int getDefaultSubAttr(Object owner, Object part, int group, int key, int subKey) {
        return readInt(owner, 0, part(part), group, key, subKey);
    }

    public static int getDefaultAttr(Object owner, Object part, int group, int key) {
        return readInt(owner, 0, part(part), group, key);
    }

    public static int readFlags(Object owner, Object part, int group, int index, int key, int subKey) {
        return readInt(owner, 0, part(part), group, index, key, subKey);
    }

    public static int readPatternId(Object owner, Object part, int group, int key) {
        return readInt(owner, -1, part(part), group, key);
    }

    public static int getLineStyle(Object owner, Object part, int group, int mode, int key) {
        return readInt(owner, 0, part(part), group, mode, key);
    }

    public static int getTextRef(Object owner, int index) {
        return readInt(owner, -1, index, -4);
    }

    /** The text value (id) of the object at index, -1 where none was stored. */
    public static int getTextValue(Object owner, int index) {
        return readInt(owner, -1, index, -40);
    }

    public static int getTypeFlags(Object owner, Object part, int cell) {
        return readInt(owner, 0, part(part), cell, -5);
    }

    public static int getSeriesValueType(Object owner, Object part, int cell) {
        return readInt(owner, 0, part(part), cell, -6);
    }

    public static int getColumnKind(Object owner, Object part) {
        return readInt(owner, 0, part(part), -7);
    }

    public static int getLineMode(Object owner, Object part) {
        return readInt(owner, 0, part(part), -8);
    }

    public static int getTextStyle(Object owner, Object part) {
        return readInt(owner, 0, part(part), -9);
    }

    public static int getSheetAttribute(Object owner, Object part, int group, int key) {
        return readInt(owner, 0, part(part), group, key);
    }

    public static int getSheetInt(Object owner, Object part, int group, int key) {
        return readInt(owner, 0, part(part), group, key);
    }

    public static int getSeriesAttribute(Object owner, Object part, int group, int index, int key, boolean inherited) {
        return readInt(owner, NOT_FOUND, part(part), group, index, key);
    }

    public static int getIntValue(Object owner, Object part, int group, int index, int key, boolean inherited) {
        return readInt(owner, NOT_FOUND, part(part), group, index, key);
    }

    public static int getPointAttribute(Object owner, Object part, int group, int index, int key) {
        return readInt(owner, 0, part(part), group, index, key);
    }

    public static int getDefaultFlags(Object owner, Object part, int group, int key, int subKey) {
        return readInt(owner, 0, part(part), group, key, subKey);
    }

    public static int getMemberFlags(Object owner, Object part, int group, int index, int key, int subKey, boolean inherited) {
        return readInt(owner, NOT_FOUND, part(part), group, index, key, subKey);
    }

    public static int getGroupCount(Object owner, Object part) {
        return readInt(owner, 0, part(part), -10);
    }

    public static int readIdAttr(Object owner, Object part, int group, int key) {
        return readInt(owner, -1, part(part), group, key);
    }

    public static int getTypePair(Object owner, int index, int item) {
        return readInt(owner, 0, index, item, -11);
    }

    public static int getSubExtAttr(Object owner, int index, int group, int base, int key, boolean inherited) {
        return readInt(owner, NOT_FOUND, index, group, base, key);
    }

    public static void setSubExtAttr(Object owner, int index, int group, int base, int key, int value) {
        put(owner, Integer.valueOf(value), index, group, base, key);
    }

    public static int readIndexFrom(Object owner, Object part, int group, int index, int key, boolean inherited) {
        return readInt(owner, NOT_FOUND, part(part), group, index, key);
    }

    public static int readVariant(Object owner, Object part) {
        return readInt(owner, 0, part(part), -12);
    }

    public static int getVariant(Object owner, Object part) {
        return readInt(owner, 0, part(part), -12);
    }

    public static int readAttrInt(Object owner, Object part, int group, int index, int key, boolean inherited) {
        return readInt(owner, NOT_FOUND, part(part), group, index, key);
    }

    public static int readFlagsFallback(Object owner, Object part, int group, int key, int subKey) {
        return readInt(owner, 0, part(part), group, key, subKey);
    }

    public static int getFontColor(Object owner, Object part) {
        return readInt(owner, 0, part(part), -13);
    }

    public static int getBrushOption(Object owner, Object part) {
        return readInt(owner, 0, part(part), -14);
    }

    public static int resolveFlags(Object owner, Object part, int group, int key, int subKey, boolean inherited) {
        return readInt(owner, NOT_FOUND, part(part), group, key, subKey);
    }

    public static int makeFlags(Object owner, Object part, int group, int key) {
        return readInt(owner, 0, part(part), group, key);
    }

    public static int getGroupAttribute(Object owner, Object part, int group, int key, int subKey) {
        return readInt(owner, 0, part(part), group, key, subKey);
    }

    public static int countSeries(Object owner, Object part) {
        return readInt(owner, 0, part(part), -15);
    }

    public static int getDefaultIndex(Object owner, Object part) {
        return readInt(owner, 0, part(part), -16);
    }

    public static int getAxisGroupCount(Object owner, Object part) {
        return readInt(owner, 0, part(part), -17);
    }

    public static double getDoubleAttr(Object owner, Object part, int group, int mode, int key) {
        Object v = read(owner, part(part), group, mode, key);
        return v == null ? 0d : KeyedValues.asDouble(v);
    }

    public static double getGroupValue(Object owner, Object part, int group, int mode, int key, int subKey) {
        Object v = read(owner, part(part), group, mode, key, subKey);
        return v == null ? 0d : KeyedValues.asDouble(v);
    }

    public static void setGroupValue(Object owner, Object part, int group, int mode, int key, int subKey, double value) {
        put(owner, Double.valueOf(value), part(part), group, mode, key, subKey);
    }

    public static float readFloatAttr(Object owner, int row, int id, int key) {
        Object v = read(owner, row, id, key);
        return v == null ? 0f : KeyedValues.asFloat(v);
    }

    public static int writeFloatAttr(Object owner, int row, int ref, int key, float value) {
        put(owner, Float.valueOf(value), row, ref, key);
        return ref;
    }

    public static String getStyleText(Object owner, int row, int lib, int key) {
        Object v = read(owner, row, lib, key);
        return v == null ? null : String.valueOf(v);
    }

    public static String getStyleBits(Object owner, int row, int lib, int key) {
        Object v = read(owner, row, lib, key);
        return v == null ? null : String.valueOf(v);
    }

    public static int setStyleBits(Object owner, int row, int lib, int key, String text) {
        put(owner, text, row, lib, key);
        return lib;
    }

    public static String getStringAttribute(Object owner, Object part, int group, int index, int key, int subKey) {
        Object v = read(owner, part(part), group, index, key, subKey);
        return v == null ? null : String.valueOf(v);
    }

    public static String getString(Object owner, Object part, int group, int id, int key) {
        Object v = read(owner, part(part), group, id, key);
        return v == null ? null : String.valueOf(v);
    }

    public static void setString(Object owner, Object part, int group, int id, int key, String text) {
        put(owner, text, part(part), group, id, key);
    }

    public static String readStringAttr(Object owner, int row, int id, int key) {
        Object v = read(owner, row, id, key);
        return v == null ? null : String.valueOf(v);
    }

    public static String readText(Object owner, Object part, int group, int index, int key, int subKey) {
        Object v = read(owner, part(part), group, index, key, subKey);
        return v == null ? null : String.valueOf(v);
    }

    public static String readTextFallback(Object owner, Object part, int group, int key, int subKey) {
        Object v = read(owner, part(part), group, key, subKey);
        return v == null ? null : String.valueOf(v);
    }

    public static String getDefaultString(Object owner, Object part, int group, int key, int subKey) {
        Object v = read(owner, part(part), group, key, subKey);
        return v == null ? null : String.valueOf(v);
    }

    public static void setKey(Object owner, Object part, int group, int key, int value) {
        put(owner, Integer.valueOf(value), part(part), group, key);
    }

    public static void setLayerAttr(Object owner, Object part, int group, int ref, int key, int value) {
        put(owner, Integer.valueOf(value), part(part), group, ref, key);
    }

    public static void writeGapLength(Object owner, Object part, int group, int index, int key, int value) {
        put(owner, Integer.valueOf(value), part(part), group, index, key);
    }

    public static void writeAttrIndex(Object owner, Object part, int group, int key, int value) {
        put(owner, Integer.valueOf(value), part(part), group, key);
    }

    /** The id of the default font of the owner's attribute store (0 unless one was kept). */
    public static int getDefaultFont(Object owner) {
        return readInt(owner, 0, -18);
    }

    public static int getDefaultStyle(Object owner) {
        return readInt(owner, 0, -19);
    }

    public static int getDefaultFill(Object owner) {
        return readInt(owner, 0, -20);
    }

    public static int readDefaultId(Object owner) {
        return readInt(owner, 0, -21);
    }

    /** The width of the column of the active sheet of the log's book (0 without one). */
    public static int getColumnWidth(ChangeLog log, int column) {
        app.editor.IWorkbook book = log == null ? null : log.getWorkbook();
        Sheet sheet = book == null ? null : book.getActiveSheet();
        return sheet == null ? 0 : sheet.getColumnWidth(column);
    }

    /**
     * The drawn objects connected to (or found for) the object at index. The attributes kept
     * here record no connections between objects, so there are none.
     */
    public static emo.interfaces.graphics.ISolidObject[] getSolidObjects(ChangeLog log, int index, boolean deep) {
        return new emo.interfaces.graphics.ISolidObject[0];
    }

    public static emo.interfaces.graphics.ISolidObject[] getConnectedObjects(Object owner, int index) {
        return new emo.interfaces.graphics.ISolidObject[0];
    }

    public static emo.interfaces.graphics.ISolidObject[] findObjects(Object owner, Object key, boolean deep) {
        return new emo.interfaces.graphics.ISolidObject[0];
    }

    public static emo.interfaces.graphics.ISolidObject[] findSolidObjects(Object owner, Object anchor, boolean deep) {
        return new emo.interfaces.graphics.ISolidObject[0];
    }

    // ---- chart-level values of the chart format panels (kept per log under the chart's index) ----

    /** The colour mode of the chart (group 196608, key 16230), 0 when not kept. */
    public static int getColorMode(ChangeLog log, int index) {
        return readInt(log, 0, index, 196608, 16230);
    }

    /** The palette of the chart (group 196608, key 16231), 0 when not kept. */
    public static int getPaletteIndex(ChangeLog log, int index) {
        return readInt(log, 0, index, 196608, 16231);
    }

    /** The colour set of the series' chart (group 196608, key 16232), 0 when not kept. */
    public static int readColorSet(ChangeLog log, int index) {
        return readInt(log, 0, index, 196608, 16232);
    }

    /** The type code (chart type << 16 | sub type) of the series with that id, 0 when none. */
    public static int readCellInfo(ChangeLog log, int index, int seriesId) {
        return app.sheet.cellvalue.DataAccess.getSeriesType(log, index, seriesId);
    }

    /**
     * Binds the element (axis group, series order...) just set on the chart at index; kept as the
     * chart's "binding changed" mark (group 196608, key -2). The stand-in has no chart layout to redo.
     */
    public static void applyBinding(ChangeLog log, int index, boolean notify) {
        put(log, Integer.valueOf(1), index, 196608, -2);
    }

    /** Lays the chart at index out again from its attributes (the stand-in keeps no layout: nothing to redo). */
    public static void refreshChart(ChangeLog log, int index, boolean notify) {
    }

    public static void applyAttributes(ChangeLog log, int index, boolean notify) {
    }

    public static void refresh(ChangeLog log, int index, boolean notify) {
    }

    /**
     * Hands the chart's data attributes to its view state before it is painted in a cell (force: even
     * when nothing changed). STAND-IN: the chart engine keeps no attributes of its own here, so there
     * is nothing to copy.
     */
    public static void applyTo(Object dataModel, Object viewState, boolean force) {
    }

    // Reads and writes of the chart's axis (AxisGrid) under its names.

    /** A float sub attribute of the part's group (kept as written by setGroupInt / the float writers; 0 when none). */
    public static float getSubFloat(Object owner, Object part, int group, int mode, int key, int subKey) {
        Object v = read(owner, part(part), group, mode, key, subKey);
        return v instanceof Number ? ((Number) v).floatValue() : 0f;
    }

    /** Keeps a colour (rgb) for a font index of the style kind; gives the index to draw it with (the font index). */
    public static int putColorAttribute(Object owner, int kind, int fontIndex, int key, int rgb) {
        put(owner, Integer.valueOf(rgb), kind, fontIndex, key);
        return fontIndex;
    }

    /** Marks the object (chart) at the part as changed (isChanged gives it back). */
    public static void setModified(Object owner, Object part, boolean modified) {
        put(owner, Boolean.valueOf(modified), part(part), -1);
    }

    public static int getIndexAttribute(Object owner, Object part, int group, int mode, int key, int subKey) {
        return getGroupInt(owner, part, group, mode, key, subKey);
    }

    /** The line colour of the chart's axis lines (group 131072, key -151), 0 when none is kept. */
    public static int getLineColor(Object owner, Object part) {
        return readInt(owner, 0, part(part), 131072, -151);
    }

    /** An int attribute (group, index, key, sub key) of the part of the owner; 0 when not kept. */
    public static int getIntValue(Object owner, Object part, int group, int index, int key, int subKey) {
        return readInt(owner, 0, part(part), group, index, key, subKey);
    }

    /** Drops the attributes of the chart at index that a style replaces (its kept format attributes). */
    public static void clearAttributes(ChangeLog log, int index, boolean notify) {
        KeyedValues store = storeOf(log, false);
        if (store == null) {
            return;
        }
        String prefix = key(index) + "/";
        for (String k : store.keys()) {
            if (k.startsWith(prefix)) {
                store.remove(k);
            }
        }
    }

    /** An attribute of an item of the chart (group, item, key) read with the "inherited" flag; Integer.MAX_VALUE when not kept. */
    public static int getItemAttr(Object owner, Object part, int group, int item, int key, boolean inherited) {
        return readInt(owner, NOT_FOUND, part(part), group, item, key);
    }

    /** The shape kept for the object at index of the log (putShapeEntry), or null. */
    public static emo.doors.ShapeEntry findShapeEntry(ChangeLog log, int index) {
        Object v = read(log, index, -2);
        return v instanceof emo.doors.ShapeEntry ? (emo.doors.ShapeEntry) v : null;
    }

    public static void putShapeEntry(ChangeLog log, int index, emo.doors.ShapeEntry entry) {
        put(log, entry, index, -2);
    }
}
