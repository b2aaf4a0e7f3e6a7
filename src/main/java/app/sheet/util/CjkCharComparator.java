/*
 * Orders two characters for sorting: CJK unified ideographs (U+4E00 to U+9FFF) come after every
 * other character and are ordered among themselves by values read from three sort tables. Two
 * characters outside that block compare by code point. Compatibility ideographs (U+F900 to U+FAFF)
 * count as ideographs but have no table, so comparing one with an ideograph yields -2.
 */
package app.sheet.util;

public class CjkCharComparator {
    public static int compareChars(final int ch1, final int ch2) {
        if (ch1 >= 19968 && (ch1 <= 40959 || ch1 >= 63744) && ch1 <= 64255) {
            if (ch2 >= 19968 && (ch2 <= 40959 || ch2 >= 63744) && ch2 <= 64255) {
                final int rangeIndex = rangeIndex(ch1);
                final int rangeIndex2 = rangeIndex(ch2);
                final short[] table = getTable(ch1);
                final short[] table2 = getTable(ch2);
                // -2: no sort table covers one of the characters
                if (table == null || table2 == null || rangeIndex == -1 || rangeIndex2 == -1) {
                    return -2;
                }
                int order1;
                if (rangeIndex == 65534) {
                    order1 = 0;
                }
                else if (rangeIndex == 65535) {
                    order1 = 65535;
                }
                else {
                    order1 = table[rangeIndex];
                }
                int order2;
                if (rangeIndex2 == 65534) {
                    order2 = 0;
                }
                else if (rangeIndex2 == 65535) {
                    order2 = 65535;
                }
                else {
                    order2 = table2[rangeIndex2];
                }
                if (order1 != order2) {
                    return (order1 < order2) ? -1 : 1;
                }
                // Equal sort values mean equal order; the code-point tiebreak below applies only
                // when both values are 0 or 65535 and the indices differ.
                if ((order1 != 0 && order1 != 65535) || rangeIndex == rangeIndex2) {
                    return 0;
                }
                return (rangeIndex < rangeIndex2) ? -1 : 1;
            }
            return 1;
        }
        // Example: 'A' (65) against U+4E00 (19968) skips the first branch and returns -1 here.
        if (ch2 >= 19968 && (ch2 <= 40959 || ch2 >= 63744) && ch2 <= 64255) {
            return -1;
        }
        return (ch1 == ch2) ? 0 : ((ch1 > ch2) ? 1 : -1);
    }
    
    /**
     * Gives the offset of the character in its table: U+4E00..U+6A3F use table one, U+6A40..U+86DF
     * table two and U+86E0..U+9FFF table three, so 27205 gives index 5 in table two.
     */
    private static int rangeIndex(final int ch) {
        if (ch >= 19968 && ch <= 27199) {
            return ch - 19968;
        }
        if (ch >= 27200 && ch <= 34527) {
            return ch - 27200;
        }
        if (ch >= 34528 && ch <= 40959) {
            return ch - 34528;
        }
        return -1;
    }
    
    private static short[] getTable(final int ch) {
        if (ch >= 19968 && ch <= 27199) {
            return CjkTableOne.table;
        }
        if (ch >= 27200 && ch <= 34527) {
            return CjkTableTwo.table;
        }
        if (ch >= 34528 && ch <= 40959) {
            return CjkTableThree.table;
        }
        return null;
    }
}
