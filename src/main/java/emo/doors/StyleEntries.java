package emo.doors;

import java.util.HashMap;
import java.util.Map;

/**
 * The document's style entries (its StylePool) under the names the chart format editors use:
 * an entry is found by its table (268435487 line, 268435479 fill, 268435486 data options ...) and
 * its id, and keeps values by attribute number; a value not set reads as Integer.MAX_VALUE (or null
 * for objects). An editor takes a working copy of an entry (changeRef and its other names, with a
 * source entry), changes the copy (each write gives the id of the entry holding the value) and lets
 * the copy go (the same call with a source below 0).
 * Stand-in: kept in memory like StylePool; object values (doubles...) are kept beside the int values.
 * The document id arguments are accepted but not used (one pool per document).
 */
public class StyleEntries extends StylePool {

    private final Map<Long, Map<Integer, Object>> objects = new HashMap<>();

    private static Long key(int table, int entry) {
        return Long.valueOf(((long) table << 32) | (entry & 0xffffffffL));
    }

    /** The stored object of attribute attr of the entry, null when none. */
    public synchronized Object readObject(int table, int entry, int attr, int kind) {
        Map<Integer, Object> e = objects.get(key(table, entry));
        Object v = e == null ? null : e.get(attr);
        if (v == null) {
            int i = getAttribute(table, entry, attr);
            return i == UNSET ? null : Integer.valueOf(i);
        }
        return v;
    }

    /** Stores an object value; an entry below 0 makes a new entry. Gives the entry's id. */
    public synchronized int writeObject(int table, int entry, int attr, Object value, int kind) {
        if (entry < 0) {
            entry = newEntry(table);
        }
        if (value instanceof Integer) {
            setAttribute(table, entry, attr, ((Integer) value).intValue());
            Map<Integer, Object> e = objects.get(key(table, entry));
            if (e != null) {
                e.remove(attr);
            }
        } else {
            objects.computeIfAbsent(key(table, entry), k -> new HashMap<>()).put(attr, value);
        }
        return entry;
    }

    public int writeObject(int table, int entry, int attr, double value, int kind) {
        return writeObject(table, entry, attr, (Object) Double.valueOf(value), kind);
    }

    public int getValue(int table, int entry, int attr) {
        return getAttribute(table, entry, attr);
    }

    public int getProperty(int table, int entry, int attr) {
        return getAttribute(table, entry, attr);
    }

    public int readInt(int table, int entry, int attr) {
        return getAttribute(table, entry, attr);
    }

    public int getAttr(int table, int entry, int attr) {
        return getAttribute(table, entry, attr);
    }

    /** Sets the value (an entry below 0 makes a new one) and gives the entry's id. */
    public synchronized int setValue(int table, int entry, int attr, int value) {
        if (entry < 0) {
            entry = newEntry(table);
        }
        setAttribute(table, entry, attr, value);
        return entry;
    }

    /** As setValue, giving the entry's id. */
    public int setAttr(int table, int entry, int attr, int value) {
        return setValue(table, entry, attr, value);
    }

    /** Removes the attribute from the entry, so it reads as not set; gives the entry's id. */
    public synchronized int removeValue(int table, int entry, int attr) {
        removeAttribute(table, entry, attr);
        Map<Integer, Object> e = objects.get(key(table, entry));
        if (e != null) {
            e.remove(attr);
        }
        return entry;
    }

    public int dropValue(int table, int entry, int attr) {
        return removeValue(table, entry, attr);
    }

    private synchronized int copyWithObjects(int table, int target, int targetDoc, int srcTable, int srcEntry, int srcDoc) {
        int copy = copyEntry(table, target, targetDoc, srcTable, srcEntry, srcDoc);
        Map<Integer, Object> src = srcEntry < 0 ? null : objects.get(key(srcTable, srcEntry));
        if (src != null && copy >= 0) {
            objects.put(key(table, copy), new HashMap<>(src));
        }
        return copy;
    }

    public int changeRef(int table, int target, int targetDoc, int srcTable, int srcEntry, int srcDoc) {
        return copyWithObjects(table, target, targetDoc, srcTable, srcEntry, srcDoc);
    }

    public int swapReference(int table, int target, int targetDoc, int srcTable, int srcEntry, int srcDoc) {
        return copyWithObjects(table, target, targetDoc, srcTable, srcEntry, srcDoc);
    }

    public int copyStyle(int table, int target, int targetDoc, int srcTable, int srcEntry, int srcDoc) {
        return copyWithObjects(table, target, targetDoc, srcTable, srcEntry, srcDoc);
    }

    public int resolveRef(int table, int target, int targetDoc, int srcTable, int srcEntry, int srcDoc) {
        return copyWithObjects(table, target, targetDoc, srcTable, srcEntry, srcDoc);
    }

    public int transferStyle(int table, int target, int targetDoc, int srcTable, int srcEntry, int srcDoc) {
        return copyWithObjects(table, target, targetDoc, srcTable, srcEntry, srcDoc);
    }

    /** Keeps the entry as the style's (commit true) or lets it go (false). */
    public void updateStyle(int table, int entry, boolean commit) {
        if (!commit) {
            releaseEntry(table, entry, false);
        }
    }
}
