package app.sheet.util;

import com.ibm.icu.text.Collator;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * The sort weights of the CJK unified ideographs 19968..40959 (CjkCharComparator): the rank of
 * each character in the order of ICU4J's Chinese (pinyin) collator, starting at 1; characters of
 * equal order share a weight. The product's own weight tables are not in the tree: they are
 * computed here once, on first use.
 */
final class CjkSortWeights {
    static final int FIRST = 19968;
    static final int LAST = 40959;

    private static short[] weights;

    private CjkSortWeights() {
    }

    static synchronized short[] all() {
        if (weights == null) {
            int n = LAST - FIRST + 1;
            Integer[] chars = new Integer[n];
            for (int i = 0; i < n; i++) {
                chars[i] = FIRST + i;
            }
            final Collator collator = Collator.getInstance(Locale.CHINESE);
            Arrays.sort(chars, new Comparator<Integer>() {
                public int compare(Integer a, Integer b) {
                    return collator.compare(String.valueOf((char) a.intValue()), String.valueOf((char) b.intValue()));
                }
            });
            short[] w = new short[n];
            int rank = 0;
            String previous = null;
            for (int i = 0; i < n; i++) {
                String s = String.valueOf((char) chars[i].intValue());
                if (previous == null || collator.compare(previous, s) != 0) {
                    rank++;
                }
                w[chars[i] - FIRST] = (short) Math.min(rank, 32767);
                previous = s;
            }
            weights = w;
        }
        return weights;
    }

    /** The weights of the characters from..to (inclusive), index 0 = from. */
    static short[] slice(int from, int to) {
        return Arrays.copyOfRange(all(), from - FIRST, to - FIRST + 1);
    }
}
