package app.sheet;

/**
 * Look-ups in pair lists (old index, new index, old index, new index...).
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** The place of the value among the even places of the pair list (its old indexes), or -1. */
    public static int findIndex(int[] pairs, int value) {
        for (int i = 0; pairs != null && i + 1 < pairs.length; i += 2) {
            if (pairs[i] == value) {
                return i;
            }
        }
        return -1;
    }
}
