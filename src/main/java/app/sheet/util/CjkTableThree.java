package app.sheet.util;

/** Sort weights of the characters 34528..40959 (index 0 = 34528), see CjkSortWeights. */
final class CjkTableThree {
    static final short[] table = CjkSortWeights.slice(34528, 40959);

    private CjkTableThree() {
    }
}
