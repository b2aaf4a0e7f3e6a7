package app.util.spell.lexicon.sort;

/**
 * Sorts the words of a dictionary for display: alphabetically without regard to case (words that
 * differ only in case stay in text order).
 */
public final class WordSorter {

    private WordSorter() {
    }

    public static void sort(String[] words) {
        if (words != null) {
            java.util.Arrays.sort(words, String.CASE_INSENSITIVE_ORDER);
        }
    }
}
