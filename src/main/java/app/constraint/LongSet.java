package app.constraint;

/**
 * A set of cell keys (row << 32 | column) in the order they were added, also used as a work queue
 * (take gives and removes the oldest).
 */
class LongSet {

	private final java.util.LinkedHashSet<Long> keys;

	LongSet() {
		this(16);
	}

	LongSet(int capacity) {
		keys = new java.util.LinkedHashSet<Long>(Math.max(capacity, 1));
	}

	boolean add(long key) {
		return keys.add(Long.valueOf(key));
	}

	boolean contains(long key) {
		return keys.contains(Long.valueOf(key));
	}

	boolean isEmpty() {
		return keys.isEmpty();
	}

	int size() {
		return keys.size();
	}

	/** Gives and removes the oldest key. */
	long take() {
		java.util.Iterator<Long> it = keys.iterator();
		long k = it.next();
		it.remove();
		return k;
	}

	/** The keys in the order they were added. */
	long[] toArray() {
		long[] out = new long[keys.size()];
		int i = 0;
		for (Long k : keys) {
			out[i++] = k.longValue();
		}
		return out;
	}
}
