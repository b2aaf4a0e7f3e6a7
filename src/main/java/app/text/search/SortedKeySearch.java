package app.text.search;

import java.util.List;

/**
 * Search in a list of rows sorted by their key (a row is a List whose first entry is the key, or
 * the key itself), keys compared without case.
 */
public final class SortedKeySearch {

	private SortedKeySearch() {
	}

	/** The key of row i (the first entry of a row list); lower case when lower is true. */
	public static String keyAt(int i, List rows, boolean lower) {
		Object row = rows.get(i);
		Object key = row instanceof List ? (((List) row).isEmpty() ? null : ((List) row).get(0)) : row;
		String s = key == null ? "" : key.toString();
		return lower ? s.toLowerCase() : s;
	}

	/**
	 * The row of the key. exact: the row whose key equals it (case ignored), or -1. Otherwise the
	 * row where it stands or would be inserted, kept within the list (0 for an empty list).
	 */
	public static int findRow(String key, List rows, boolean exact) {
		int low = 0;
		int high = rows.size() - 1;
		String k = key == null ? "" : key;
		while (low <= high) {
			int mid = (low + high) >>> 1;
			int c = keyAt(mid, rows, false).compareToIgnoreCase(k);
			if (c < 0) {
				low = mid + 1;
			} else if (c > 0) {
				high = mid - 1;
			} else {
				return mid;
			}
		}
		if (exact) {
			return -1;
		}
		return Math.max(0, Math.min(low, rows.size() - 1));
	}
}
