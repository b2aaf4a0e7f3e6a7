package app.formula;

/**
 * Set of cell keys (row << 32 | column) kept in the order they were added; Recalc keeps one per
 * sheet for the cells of a circular reference waiting for the next iteration.
 */
public class RefBitSet {

	private long[] keys = new long[8];
	private int size;

	/** Adds key unless it is already in the set. */
	public void add(long key) {
		for (int i = 0; i < size; i++) {
			if (keys[i] == key) {
				return;
			}
		}
		if (size == keys.length) {
			long[] grown = new long[keys.length * 2];
			System.arraycopy(keys, 0, grown, 0, size);
			keys = grown;
		}
		keys[size++] = key;
	}

	/** The index-th key added. */
	public long get(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException(String.valueOf(index));
		}
		return keys[index];
	}

	public boolean isEmpty() {
		return size == 0;
	}

	public void clear() {
		size = 0;
	}
}
