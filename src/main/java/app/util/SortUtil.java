package app.util;

import java.util.Arrays;

/**
 * Sorting of name lists (defined names, function names) in place.
 */
public final class SortUtil {

    private SortUtil() {
    }

    /** Sorts the names in place in ascending order, ignoring case; null entries go last. A null array is left alone. */
    public static void sort(String[] names) {
        if (names == null || names.length < 2) {
            return;
        }
        Arrays.sort(names, (a, b) -> {
            if (a == null) {
                return b == null ? 0 : 1;
            }
            if (b == null) {
                return -1;
            }
            int result = a.compareToIgnoreCase(b);
            return result != 0 ? result : a.compareTo(b);
        });
    }
}
