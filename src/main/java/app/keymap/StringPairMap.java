/*
 * Holds two separate lists of string pairs, each stored as a key vector and a value vector linked
 * by shared index. Adds append without checking for duplicates, and lookups return the value at
 * the first matching key or null. The getters return the live vectors, so changes made through
 * them alter the map.
 */
package app.keymap;

import java.util.Vector;

public class StringPairMap {
    private Vector firstValues = new Vector();
    private Vector firstKeys = new Vector();
    private Vector secondValues = new Vector();
    private Vector secondKeys = new Vector();

    protected String lookupSecond(String key) {
        // indexOf compares with equals, so when a key was added twice the earliest pair wins.
        int index = this.secondKeys.indexOf(key);
        return index == -1 ? null : (String)this.secondValues.get(index);
    }

    protected String lookupFirst(String key) {
        int index = this.firstKeys.indexOf(key);
        return index == -1 ? null : (String)this.firstValues.get(index);
    }

    public void addFirst(String first, String second) {
        // Both vectors grow by one together, which keeps each key at its value's index.
        this.firstValues.addElement(second);
        this.firstKeys.addElement(first);
    }

    public void addSecond(String first, String second) {
        this.secondValues.addElement(second);
        this.secondKeys.addElement(first);
    }

    public Vector getFirstValues() {
        return this.firstValues;
    }

    public Vector getFirstKeys() {
        return this.firstKeys;
    }

    public Vector getSecondValues() {
        return this.secondValues;
    }

    public Vector getSecondKeys() {
        return this.secondKeys;
    }

    // Empties and releases all vectors; the instance is not usable afterwards.
    public void clear() {
        // The null checks let clear run a second time without failing, but any later add or lookup
        // throws NullPointerException.
        if (this.firstValues != null) {
            this.firstValues.clear();
            this.firstValues = null;
        }

        if (this.firstKeys != null) {
            this.firstKeys.clear();
            this.firstKeys = null;
        }

        if (this.secondValues != null) {
            this.secondValues.clear();
            this.secondValues = null;
        }

        if (this.secondKeys != null) {
            this.secondKeys.clear();
            this.secondKeys = null;
        }

    }
}
