package app.util;

/**
 * Text helpers of the wizards: comparing and sorting strings.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/** -1, 0 or 1 as a sorts before, with or after b (caseSensitive false: case ignored). */
	public static int compareStrings(String a, String b, boolean caseSensitive) {
		return ValueComparator.compareText(a, b, caseSensitive);
	}

	/** Sorts the strings in place, case ignored. */
	public static void sortArray(String[] items) {
		if (items != null) {
			java.util.Arrays.sort(items, (x, y) -> compareStrings(x, y, false));
		}
	}
}
