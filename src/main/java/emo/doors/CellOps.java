package emo.doors;

/**
 * Static helpers for the attribute lists of cells and objects and for the two-character codes
 * of indexes in recorded strings.
 * An attribute list is a short[] of triples: the key, then the int value split into a high and
 * a low short. A value of -1 (or a missing key) means "not set".
 * Stand-in parts: copying entries between logs copies the stored entry objects; the byte form
 * of an attribute list is the shorts written high byte first.
 */
public final class CellOps {

    /** The value that marks an index or attribute as not set. */
    public static final int UNSET = -1;

    private CellOps() {
    }

    // ---- two-character codes ----

    /** The int coded by two characters: the first gives the high 16 bits, the second the low 16 bits. */
    public static int decodeIndex(char high, char low) {
        return (high << 16) | low;
    }

    public static int toIndex(char high, char low) {
        return decodeIndex(high, low);
    }

    public static int toInt(short high, short low) {
        return (high << 16) | (low & 0xFFFF);
    }

    /** The index as one character: its low 16 bits. */
    public static char encodeIndex(int index) {
        return (char) index;
    }

    /** The two characters that code the int, read back by decodeIndex. */
    public static String encode(int index) {
        return new String(new char[] {(char) (index >>> 16), (char) index});
    }

    public static String encodeNumber(int number) {
        return encode(number);
    }

    public static int encodeCode(int code) {
        return code & 0xFFFF;
    }

    public static int encodeFlags(int flags) {
        return flags & 0xFFFF;
    }

    // ---- set / unset ----

    public static boolean isValid(int value) {
        return value != UNSET;
    }

    public static boolean isSet(int value) {
        return value != UNSET && value != 0;
    }

    public static boolean isDefined(int value) {
        return value != UNSET;
    }

    public static boolean isValidType(int type) {
        return type > 0;
    }

    public static boolean isNumber(float value) {
        return !Float.isNaN(value) && !Float.isInfinite(value);
    }

    public static boolean isValidSize(float size) {
        return isNumber(size) && size > 0;
    }

    /** True when the attribute key names a shared (linked) attribute; those keys are negative. */
    public static boolean isLinked(short key) {
        return key < 0;
    }

    /** The kind of an id: its bits above the low 24. */
    public static int getKind(int id) {
        return id >>> 24;
    }

    public static int typeOf(int id) {
        return getKind(id);
    }

    /** The state bits of an id: its bits 16 to 23. */
    public static int getStatus(int id) {
        return (id >>> 16) & 0xFF;
    }

    public static int toKey(int id) {
        return id & 0xFFFFFF;
    }

    public static int compare(short a, short b) {
        return Short.compare(a, b);
    }

    // ---- attribute lists ----

    /** A list with room for count attributes, all keys 0. */
    public static short[] createAttributes(int count) {
        return new short[Math.max(0, count) * 3];
    }

    /** Writes the int value into the two shorts at pos and pos + 1. */
    public static void putValue(short[] attrs, int pos, int value) {
        attrs[pos] = (short) (value >> 16);
        attrs[pos + 1] = (short) value;
    }

    public static void writeInt(short[] attrs, int pos, int value) {
        putValue(attrs, pos, value);
    }

    /** The int value written at pos by putValue. */
    public static int getValue(short[] attrs, int pos) {
        return toInt(attrs[pos], attrs[pos + 1]);
    }

    /** Position of the triple with this key, or -1. */
    public static int indexOf(short[] attrs, int key) {
        if (attrs == null) {
            return -1;
        }
        for (int i = 0; i + 2 < attrs.length; i += 3) {
            if (attrs[i] == (short) key) {
                return i;
            }
        }
        return -1;
    }

    /** The value of the attribute with this key, or -1 when it is not in the list. */
    public static int findAttribute(short[] attrs, int key) {
        int i = indexOf(attrs, key);
        return i < 0 ? UNSET : getValue(attrs, i + 1);
    }

    /**
     * The list with the attribute set to value: the triple is changed in place when present,
     * else a longer list is made. When remove is true and value is -1 the attribute is taken out.
     */
    public static short[] setAttribute(short[] attrs, int key, int value, boolean remove) {
        if (remove && value == UNSET) {
            return removeValue(attrs, key);
        }
        int i = indexOf(attrs, key);
        if (i >= 0) {
            putValue(attrs, i + 1, value);
            return attrs;
        }
        int n = attrs == null ? 0 : attrs.length;
        short[] out = new short[n + 3];
        if (n > 0) {
            System.arraycopy(attrs, 0, out, 0, n);
        }
        out[n] = (short) key;
        putValue(out, n + 1, value);
        return out;
    }

    public static short[] putAttribute(short[] attrs, int key, int value, boolean remove) {
        return setAttribute(attrs, key, value, remove);
    }

    public static short[] setAttr(short[] attrs, int key, int value, boolean remove, boolean keep) {
        return setAttribute(attrs, key, value, remove);
    }

    public static short[] setValue(short[] attrs, int key, int value, boolean remove, boolean keep) {
        return setAttribute(attrs, key, value, remove);
    }

    /** Float values are kept as their int bits. */
    public static short[] setFloatAttr(short[] attrs, int key, float value, boolean remove, boolean keep) {
        return setAttribute(attrs, key, Float.floatToIntBits(value), remove);
    }

    /** The list without the attribute with this key. */
    public static short[] removeValue(short[] attrs, int key) {
        int i = indexOf(attrs, key);
        return i < 0 ? attrs : removeAt(attrs, i);
    }

    /** The list without the triple at position pos. */
    public static short[] removeAt(short[] attrs, int pos) {
        short[] out = new short[attrs.length - 3];
        System.arraycopy(attrs, 0, out, 0, pos);
        System.arraycopy(attrs, pos + 3, out, pos, attrs.length - pos - 3);
        return out;
    }

    /** The attributes whose key is in the key range of the group (key / 1000 == group). */
    public static short[] filterAttributes(short[] attrs, int group) {
        if (attrs == null) {
            return null;
        }
        short[] out = new short[0];
        for (int i = 0; i + 2 < attrs.length; i += 3) {
            if (attrs[i] / 1000 == group) {
                out = setAttribute(out, attrs[i], getValue(attrs, i + 1), false);
            }
        }
        return out;
    }

    /** A copy of count shorts from start; with asTriples, start and count count triples. */
    public static short[] copyRange(short[] attrs, int start, int count, boolean asTriples) {
        if (attrs == null) {
            return null;
        }
        int from = asTriples ? start * 3 : start;
        int len = Math.min(asTriples ? count * 3 : count, attrs.length - from);
        short[] out = new short[Math.max(0, len)];
        if (len > 0) {
            System.arraycopy(attrs, from, out, 0, len);
        }
        return out;
    }

    /** The attribute list copied for use in another log. */
    public static short[] copyProperties(short[] attrs, ChangeLog source, ChangeLog target, int flags) {
        return attrs == null ? null : (short[]) attrs.clone();
    }

    // ---- byte form ----

    /** The shorts of the list, each written high byte first. */
    public static byte[] toBytes(short[] attrs, ChangeLog log, int flags) {
        if (attrs == null) {
            return null;
        }
        byte[] out = new byte[attrs.length * 2];
        for (int i = 0; i < attrs.length; i++) {
            out[2 * i] = (byte) (attrs[i] >> 8);
            out[2 * i + 1] = (byte) attrs[i];
        }
        return out;
    }

    public static byte[] attrsToBytes(short[] attrs, ChangeLog log, int flags) {
        return toBytes(attrs, log, flags);
    }

    public static byte[] encodeShorts(short[] attrs, ChangeLog log, int flags) {
        return toBytes(attrs, log, flags);
    }

    // ---- entries between logs ----

    /**
     * Copies the entry sourceIndex of the table of source to the entry targetIndex of target;
     * document objects are copied for the target. Returns targetIndex.
     */
    public static int copyAttributes(ChangeLog source, int sourceIndex, ChangeLog target, int targetIndex, int table) {
        Object value = source == null ? null : source.getEntryValue(table, sourceIndex);
        if (target != null) {
            if (targetIndex < 0) {
                targetIndex = target.getCount(table);
            }
            target.putEntry(table, targetIndex, copyValue(value, source, sourceIndex, target, targetIndex));
        }
        return targetIndex;
    }

    /** A copy of the cell value for the target log. */
    public static Object copyCell(ChangeLog source, int sourceIndex, ChangeLog target, int targetIndex, int flags) {
        Object value = source == null ? null : source.getEntryValue(flags, sourceIndex);
        return copyValue(value, source, sourceIndex, target, targetIndex);
    }

    /** A copy of the cell value (taken from the row sourceIndex of source) for the row targetIndex of target. */
    public static Object copyCell(Object value, ChangeLog source, int sourceIndex, ChangeLog target, int targetIndex, int flags) {
        return value instanceof DoorsObject ? ((DoorsObject) value).clone(source, sourceIndex, target, targetIndex, flags)
                : copyValue(value, source, sourceIndex, target, targetIndex);
    }

    /**
     * Copies a cell between two sheets. The sheets are the engine's own; the copy goes through
     * the cell copy of the sheet engine, which this stand-in does not hold, so the value is
     * returned for the caller to place.
     */
    public static Object copyCell(Object sourceSheet, int row, int col, Object targetSheet, int targetRow, int targetCol, int flags) {
        return null;
    }

    /**
     * Copies the entry index of the table of source into the table dstTable of target, at dstIndex
     * or, when dstIndex is -1, at the first free index. Returns the index it was copied to.
     */
    public static int copyObject(ChangeLog source, int table, int index, ChangeLog target, int dstTable, int dstIndex, int flags) {
        Object value = source == null ? null : source.getEntryValue(table, index);
        if (target == null) {
            return -1;
        }
        if (dstIndex < 0) {
            dstIndex = target.getCount(dstTable);
        }
        target.putEntry(dstTable, dstIndex, copyValue(value, source, index, target, dstIndex));
        return dstIndex;
    }

    /** As above, into the first change log of the document. */
    public static int copyObject(ChangeLog source, int table, int index, AppDocument target, int dstTable, int dstIndex, int flags) {
        return copyObject(source, table, index, target == null ? null : target.ensureChangeLog(0), dstTable, dstIndex, flags);
    }

    /** Id of the entry in target that stands for sourceId of source; the same id in this stand-in. */
    public static int remapId(ChangeLog source, int sourceTable, int sourceId, ChangeLog target, int targetTable, int targetId, int flags, int mode) {
        return targetId >= 0 ? targetId : sourceId;
    }

    /** The first free index of the table in the log. */
    public static int allocateColumn(ChangeLog log, int table, int from, AppDocument doc, int count, int step, int flags) {
        return log == null ? from : Math.max(from, log.getCount(table));
    }

    public static void clearRange(ChangeLog log, Object range, int table) {
        if (log != null) {
            log.clear(table);
        }
    }

    private static Object copyValue(Object value, ChangeLog source, int sourceIndex, ChangeLog target, int targetIndex) {
        if (value instanceof DoorsObject) {
            return ((DoorsObject) value).clone(source, sourceIndex, target, targetIndex, 0);
        }
        if (value instanceof short[]) {
            return ((short[]) value).clone();
        }
        return value;
    }

    // ---- attribute lists by key ----

    /** The int value of the attribute with the key, or -1 when it is not in the list. */
    public static int getInt(short[] attrs, int key) {
        return findAttribute(attrs, key);
    }

    /** The float value of the attribute (kept as its int bits), or NaN when it is not in the list. */
    public static float getFloat(short[] attrs, int key) {
        int i = indexOf(attrs, key);
        return i < 0 ? Float.NaN : Float.intBitsToFloat(getValue(attrs, i + 1));
    }

    public static short[] setInt(short[] attrs, int key, int value, boolean remove) {
        return setAttribute(attrs, key, value, remove);
    }

    public static short[] setFloat(short[] attrs, int key, float value, boolean remove) {
        return setAttribute(attrs, key, Float.floatToIntBits(value), remove);
    }

    /** The list without the attribute with the key. */
    public static short[] remove(short[] attrs, int key) {
        return removeValue(attrs, key);
    }

    /** Marks every attribute of the list as not set, in place. */
    public static void clearProperties(short[] attrs, Object owner, int flags) {
        if (attrs != null) {
            for (int i = 0; i + 2 < attrs.length; i += 3) {
                putValue(attrs, i + 1, UNSET);
            }
        }
    }

    public static short[] copyAttrs(short[] attrs, ChangeLog source, ChangeLog target, int flags) {
        return copyProperties(attrs, source, target, flags);
    }

    public static short[] copyValues(short[] attrs, ChangeLog source, ChangeLog target, int flags) {
        return copyProperties(attrs, source, target, flags);
    }

    // ---- entries of logs ----

    /** Removes the cell entry (table, index) of the log. */
    public static void clearCell(ChangeLog log, int table, int index) {
        if (log != null) {
            log.removeEntry(table, index);
        }
    }

    public static void removeAttributes(ChangeLog log, int table, int index) {
        clearCell(log, table, index);
    }

    public static void removeObject(ChangeLog log, int table, int index, int flags) {
        clearCell(log, table, index);
    }

    public static void removeObject(AppDocument doc, int table, int index, int flags) {
        removeObject(doc == null ? null : doc.getChangeLog(0), table, index, flags);
    }

    public static void removePropertyAttribute(ChangeLog log, int table, int index, int key) {
        clearCell(log, table, index);
    }

    /** Stores the value (an index) as the cell entry (table, index) of the log. */
    public static void writeCell(ChangeLog log, int table, int index, int value) {
        if (log != null) {
            log.putEntry(table, index, Integer.valueOf(value));
        }
    }

    public static int cloneObject(ChangeLog source, int table, int index, ChangeLog target, int dstTable, int dstIndex, int flags) {
        return copyObject(source, table, index, target, dstTable, dstIndex, flags);
    }

    public static int copyObjectId(ChangeLog source, int table, int index, ChangeLog target, int dstTable, int dstIndex, int flags) {
        return copyObject(source, table, index, target, dstTable, dstIndex, flags);
    }

    public static int pasteObject(ChangeLog source, int table, int index, ChangeLog target, int dstTable, int dstIndex, int flags) {
        return copyObject(source, table, index, target, dstTable, dstIndex, flags);
    }

    public static int placeCell(ChangeLog source, int table, int index, AppDocument target, int dstTable, int dstIndex, int flags) {
        return copyObject(source, table, index, target, dstTable, dstIndex, flags);
    }

    public static int copyPropertyAttribute(ChangeLog source, int table, int index, ChangeLog target, int dstTable,
            int dstIndex, int key, int flags) {
        return copyObject(source, table, index, target, dstTable, dstIndex, flags);
    }

    /** Copies the entry index of table 0 of source to targetIndex of target; gives targetIndex. */
    public static int remap(ChangeLog source, int index, ChangeLog target, int targetIndex, int flags) {
        return copyObject(source, 0, index, target, 0, targetIndex, flags);
    }

    public static int replaceAttributes(ChangeLog source, int index, ChangeLog target, int targetIndex, int table, int flags) {
        return copyObject(source, table, index, target, table, targetIndex, flags);
    }

    /** A copy of the cell object (table, index) of the source document for the target document. */
    public static Object createObjectCell(AppDocument source, int table, int index, AppDocument target, int flags) {
        ChangeLog log = source == null ? null : source.getChangeLog(0);
        Object value = log == null ? null : log.getEntryValue(table, index);
        return copyValue(value, log, index, target == null ? null : target.getChangeLog(0), index);
    }

    /** The id of an object of one sheet as the id of the object in another sheet: ids are kept. */
    public static int mapObjectId(int table, int id, int sourceSheet, int targetSheet, int flags) {
        return id;
    }

    /** Registers an object of a sheet under an id; the id of the object is kept. */
    public static int registerObject(int sourceSheet, int table, int id, int targetSheet, int dstTable, int dstId, int flags) {
        return dstId >= 0 ? dstId : id;
    }

    /** The sheet id used in quoted names (the id itself). */
    public static int quoteName(int sheetId) {
        return sheetId;
    }

    /** Same as putValue: writes the int into the two shorts at pos and pos + 1. */
    public static void putInt(short[] attrs, int pos, int value) {
        putValue(attrs, pos, value);
    }

    // ---- working copies of chart objects (table 250) for the chart format editors

    /** Copies the chart object at srcIndex of src to dstIndex of dst (-1: a new index); gives that index. */
    public static int createCopy(ChangeLog src, int srcIndex, ChangeLog dst, int dstIndex, int flags) {
        return copyObject(src, 250, srcIndex, dst, 250, dstIndex, flags);
    }

    /**
     * Lets go of the working copy of the object's style. The stand-in edits the kept values in place
     * (no separate copy), so there is nothing to free.
     */
    public static void releaseCopy(ChangeLog log, int index, int docId) {
    }

    public static void releaseStyle(ChangeLog log, int index, int docId) {
        releaseCopy(log, index, docId);
    }

    /** The flags kept under the key in the attributes (getInt), Integer.MAX_VALUE when there are none. */
    public static int getCellFlags(short[] attrs, int key) {
        return attrs == null ? Integer.MAX_VALUE : getInt(attrs, key);
    }

    /**
     * Copies the attribute entry (value index, of the table) from source into target (its first
     * free index); gives the index in target.
     */
    public static int copyAttribute(int table, int index, ChangeLog source, ChangeLog target, int flags) {
        return copyAttributes(source, index, target, -1, table);
    }
    /**
     * The op list that sets attribute a1 to the value a2 on the element a0 (a3: for all of its
     * children): the attribute code, the value as two shorts (high, low; read back by toInt) and the
     * flag. Stand-in layout: the maker's op format is lost, so this keeps what is given.
     */
    public static short[] buildOps(Object a0, int a1, int a2, boolean a3) {
        return new short[] {(short) a1, (short) (a2 >>> 16), (short) a2, (short) (a3 ? 1 : 0)};
    }
}
