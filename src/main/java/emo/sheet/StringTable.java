/*
 * Keeps a table of strings in which a null slot means free, and callers hold slot indexes as
 * handles. Insertion reuses a matching entry first, then the highest free slot, and only then
 * grows the array by one, so existing entries never move. Each mutator given a ChangeLog mirrors
 * its change there under the caller's id, and replayAll writes every slot to a log in index order.
 */
package emo.sheet;

import b.g.format.StringUtil;

import emo.doors.ChangeLog;

public class StringTable {
    /**
     * Backing array whose indexes are the values that addOrFind and indexOf hand out.
     */
    String[] items;

    public StringTable() {
        this.items = new String[0];
    }

    public StringTable(int size) {
        this.items = new String[size];
    }

    public StringTable(String[] items) {
        this.items = items;
    }

    public int size() {
        // Returns -1 for a null array, which is distinct from 0 for an empty one.
        return items == null ? -1 : items.length;
    }

    int addItem(ChangeLog log, int id, String item) {
        return this.addOrFind(log, id, item, true);
    }

    /**
     * Scans from the last slot down, so the highest matching index wins, and the first null met is
     * the highest free slot. Example: ["a", null, "b", null] plus "c" stores at 3 and returns 3,
     * while adding "a" returns 0. item must be non-null whenever any slot is filled, because
     * equals is called on it. When exact is false, the match test is StringUtil.matches instead.
     */
    int addOrFind(ChangeLog log, int id, String item, boolean exact) {
        int free = -1;
        int i = this.items.length;
        while (i-- > 0) {
            if (this.items[i] == null) {
                if (free == -1) {
                    free = i;
                }
                continue;
            }
            if (exact) {
                if (item.equals(this.items[i])) {
                    return i;
                }
            } else {
                if (StringUtil.matches(item, this.items[i])) {
                    return i;
                }
            }
        }
        if (free != -1) {
            this.items[free] = item;
            if (log != null) {
                log.setString(id, free, item);
            }
            return free;
        }
        // No match and no free slot: grow by exactly one, so ["a","b"] plus "c" returns 2.
        String[] arr = new String[this.items.length + 1];
        System.arraycopy(this.items, 0, arr, 0, this.items.length);
        arr[this.items.length] = item;
        if (log != null) {
            log.setString(id, this.items.length, item);
        }
        this.items = arr;
        return this.items.length - 1;
    }

    /**
     * Exact match only, highest index first; -1 when absent.
     */
    int indexOf(String s) {
        int i = this.items.length;
        while (i-- > 0) {
            if (this.items[i] == null) {
                continue;
            }
            if (s.equals(this.items[i])) {
                return i;
            }
        }
        return -1;
    }

    public String get(int index) {
        // Returns null for a null array or an index past the end.
        return this.items != null && index < this.items.length ? this.items[index] : null;
    }

    void set(ChangeLog log, int id, int index, String item) {
        // Out-of-range indexes are ignored silently and nothing is logged.
        if (this.items == null || this.items.length <= index || index < 0) {
            return;
        }
        this.items[index] = item;
        if (log != null) {
            log.setString(id, index, item);
        }
    }

    /**
     * Replaces only the highest-index match. log is used without a null check, so it must be
     * non-null whenever a match exists.
     */
    void replace(ChangeLog log, int id, String s1, String s2) {
        int i = this.items.length;
        while (i-- > 0) {
            if (this.items[i] == null) {
                continue;
            }
            if (s1.equals(this.items[i])) {
                this.items[i] = s2;
                log.setString(id, i, s2);
                return;
            }
        }
    }

    /**
     * Checks slots from the end down to index inclusive: with length 5 and index 2, it checks
     * slots 4, 3 and 2. Null or empty values always give false.
     */
    boolean containsAfter(String value, int index) {
        boolean result = false;
        if (value == null || value.length() == 0) {
            return false;
        }
        if (this.items == null || this.items.length <= index) {
            return false;
        }
        int i = this.items.length;
        while (i-- > index) {
            if (value.equals(this.items[i])) {
                return true;
            }
        }
        return result;
    }

    /**
     * Logs through setEntry with null and 0 rather than setString, and only when the slot was
     * occupied.
     */
    void removeAt(ChangeLog log, int id, int index) {
        //清除某个位置的字符串
        if (index >= this.size()) {
            return;
        }
        if (this.items[index] == null) {
            return;
        }
        this.items[index] = null;
        if (log != null) {
            log.setEntry(id, index, null, 0);
        }
    }

    /**
     * Writes every slot, nulls included, so the log receives the full table.
     */
    void replayAll(ChangeLog log, int id) {
        int i;
        if (this.items == null || this.items.length <= 0) {
            return;
        }
        for (i = 0; i < this.items.length; ++i) {
            log.setString(id, i, this.items[i]);
        }
    }

    public String[] getItems() {
        return this.items;
    }
}
