package b.a5.e.h;

import java.util.ArrayList;
import java.util.List;

/**
 * The locked stretches of a text document (offset pairs, start inclusive, end exclusive): the
 * editable-ranges protection asks whether a position is locked before it adds a range there.
 */
public class LockedTextIndex {

	private final List<long[]> ranges = new ArrayList<long[]>();

	public synchronized void lock(long start, long end) {
		ranges.add(new long[] { start, end });
	}

	public synchronized void clear() {
		ranges.clear();
	}

	public synchronized boolean isLocked(long position) {
		for (long[] r : ranges) {
			if (position >= r[0] && position < r[1]) {
				return true;
			}
		}
		return false;
	}
}
