package emo.doors;

import java.util.Arrays;

/**
 * Values kept by int key, for keys that are mostly small and few. get gives null for a key that
 * holds nothing; keys gives the keys in rising order.
 */
public class SparseArray {

    private int[] keys;
    private Object[] values;
    private int size;

    public SparseArray() {
        this(10);
    }

    public SparseArray(int capacity) {
        keys = new int[Math.max(1, capacity)];
        values = new Object[Math.max(1, capacity)];
    }

    /** loadFactor is accepted for the callers that give one; the array grows by doubling. */
    public SparseArray(int capacity, float loadFactor) {
        this(capacity);
    }

    private int find(int key) {
        return Arrays.binarySearch(keys, 0, size, key);
    }

    public Object get(int key) {
        int i = find(key);
        return i >= 0 ? values[i] : null;
    }

    public Object get(Integer key) {
        return key == null ? null : get(key.intValue());
    }

    public boolean containsKey(Integer key) {
        return key != null && find(key.intValue()) >= 0;
    }

    public void put(int key, Object value) {
        int i = find(key);
        if (i >= 0) {
            values[i] = value;
            return;
        }
        i = -i - 1;
        if (size == keys.length) {
            keys = Arrays.copyOf(keys, size * 2);
            values = Arrays.copyOf(values, size * 2);
        }
        System.arraycopy(keys, i, keys, i + 1, size - i);
        System.arraycopy(values, i, values, i + 1, size - i);
        keys[i] = key;
        values[i] = value;
        size++;
    }

    public void put(int key, int value) {
        put(key, Integer.valueOf(value));
    }

    public void remove(int key) {
        int i = find(key);
        if (i >= 0) {
            removeAt(i);
        }
    }

    /** Removes the entry at the position (in key order). */
    public void removeAt(int index) {
        if (index < 0 || index >= size) {
            return;
        }
        System.arraycopy(keys, index + 1, keys, index, size - index - 1);
        System.arraycopy(values, index + 1, values, index, size - index - 1);
        size--;
        values[size] = null;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public void clear() {
        Arrays.fill(values, 0, size, null);
        size = 0;
    }

    public int[] keys() {
        return Arrays.copyOf(keys, size);
    }

    public Object[] values() {
        return Arrays.copyOf(values, size);
    }

    public Object[] toArray() {
        return values();
    }
}
