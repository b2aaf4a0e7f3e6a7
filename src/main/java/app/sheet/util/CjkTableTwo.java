package app.sheet.util;

/** Sort weights of the characters 27200..34527 (index 0 = 27200), see CjkSortWeights. */
final class CjkTableTwo {
    static final short[] table = CjkSortWeights.slice(27200, 34527);

    private CjkTableTwo() {
    }
}
