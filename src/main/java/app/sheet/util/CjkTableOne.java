package app.sheet.util;

/** Sort weights of the characters 19968..27199 (index 0 = 19968), see CjkSortWeights. */
final class CjkTableOne {
    static final short[] table = CjkSortWeights.slice(19968, 27199);

    private CjkTableOne() {
    }
}
