package app.util;

import java.util.Comparator;

/**
 * Compares cell values as the sort does: numbers (and dates) before text, text before booleans,
 * empty cells last; text by its characters (ignoreCase: without case).
 */
public class ValueComparator implements Comparator<Object> {

	/** Whether text is compared without case. */
	public boolean ignoreCase;

	private static int rank(Object o) {
		if (o == null || (o instanceof String && ((String) o).length() == 0)) {
			return 3;
		}
		if (o instanceof Number) {
			return 0;
		}
		if (o instanceof Boolean) {
			return 2;
		}
		return 1;
	}

	public int compare(Object a, Object b) {
		int ra = rank(a);
		int rb = rank(b);
		if (ra != rb) {
			return ra < rb ? -1 : 1;
		}
		switch (ra) {
		case 0:
			return Integer.signum(Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue()));
		case 2:
			return Boolean.compare((Boolean) a, (Boolean) b);
		case 3:
			return 0;
		default:
			return compareText(a.toString(), b.toString(), !ignoreCase);
		}
	}

	/** -1, 0 or 1 as a sorts before, with or after b (caseSensitive false: case ignored). */
	public static int compareText(String a, String b, boolean caseSensitive) {
		String x = a == null ? "" : a;
		String y = b == null ? "" : b;
		int c = caseSensitive ? x.compareTo(y) : x.compareToIgnoreCase(y);
		return Integer.signum(c);
	}
}
