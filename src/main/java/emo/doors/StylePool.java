package emo.doors;

import java.util.HashMap;
import java.util.Map;

/**
 * The style entries of a document (the chart element styles): each entry of a table holds int
 * attributes by key; an attribute never set reads Integer.MAX_VALUE.
 * Stand-in: the product's style tables are not in the tree; entries are kept in memory. The
 * document number arguments are not modelled (all entries belong to this pool).
 */
public class StylePool {

    /** The value read for an attribute that was never set. */
    public static final int UNSET = Integer.MAX_VALUE;

    /** Entries by table and entry id. */
    private final Map<Long, Entry> entries = new HashMap<Long, Entry>();
    private int lastId;

    private static final class Entry {
        final Map<Integer, Integer> values = new HashMap<Integer, Integer>();
        int uses = 1;
    }

    private static Long key(int table, int entry) {
        return Long.valueOf(((long) table << 32) | (entry & 0xffffffffL));
    }

    /** The attribute of the entry in table, or UNSET. */
    public synchronized int getAttribute(int table, int entry, int attr) {
        Entry e = entries.get(key(table, entry));
        if (e == null) {
            return UNSET;
        }
        Integer v = e.values.get(Integer.valueOf(attr));
        return v == null ? UNSET : v.intValue();
    }

    /**
     * Copies the entry srcEntry of srcTable into the entry target of table and gives the id of
     * the copy: a target of -1 makes a new entry. Taking a copy is a use of the source entry (an
     * editor's working copy; the editor gives that use up by naming the source in the call below).
     * A srcEntry below 0 copies nothing: one use of the target entry is given up (releaseEntry)
     * and -1 is given back.
     */
    public synchronized int copyEntry(int table, int target, int targetDoc, int srcTable, int srcEntry, int srcDoc) {
        if (srcEntry < 0) {
            if (target >= 0) {
                releaseEntry(table, target, false);
            }
            return -1;
        }
        Entry copy = new Entry();
        Entry src = entries.get(key(srcTable, srcEntry));
        if (src != null) {
            copy.values.putAll(src.values);
            src.uses++;
        }
        int id = target >= 0 ? target : ++lastId;
        entries.put(key(table, id), copy);
        return id;
    }

    /** Makes a new empty entry in table and gives its id. */
    public synchronized int newEntry(int table) {
        int id = ++lastId;
        entries.put(key(table, id), new Entry());
        return id;
    }

    /** Sets an attribute of an entry of table (the entry is made when missing). */
    public synchronized void setAttribute(int table, int entry, int attr, int value) {
        Long k = key(table, entry);
        Entry e = entries.get(k);
        if (e == null) {
            e = new Entry();
            entries.put(k, e);
        }
        e.values.put(Integer.valueOf(attr), Integer.valueOf(value));
    }

    /** Removes an attribute of an entry of table, so it reads UNSET again. */
    public synchronized void removeAttribute(int table, int entry, int attr) {
        Entry e = entries.get(key(table, entry));
        if (e != null) {
            e.values.remove(Integer.valueOf(attr));
        }
    }

    /** Gives up one use of the entry; the last release drops it. */
    public synchronized void releaseEntry(int table, int entry, boolean shared) {
        Long k = key(table, entry);
        Entry e = entries.get(k);
        if (e != null && --e.uses <= 0) {
            entries.remove(k);
        }
    }
}
