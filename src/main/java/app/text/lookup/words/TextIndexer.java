package app.text.lookup.words;

import app.system.AppSystem;

/**
 * Keeps, per application, the words the user added to or removed from the user dictionary in
 * this session, so that the spelling marks of open documents can be checked again for them.
 */
public final class TextIndexer {

    private TextIndexer() {
    }

    private static final java.util.Map<AppSystem, java.util.Set<String>> ADDED =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<AppSystem, java.util.Set<String>>());

    public static void recordAddition(AppSystem system, String word) {
        if (word == null) {
            return;
        }
        synchronized (ADDED) {
            java.util.Set<String> words = ADDED.get(system);
            if (words == null) {
                words = new java.util.HashSet<String>();
                ADDED.put(system, words);
            }
            words.add(word);
        }
    }

    public static void recordRemoval(AppSystem system, String word) {
        synchronized (ADDED) {
            java.util.Set<String> words = ADDED.get(system);
            if (words != null) {
                words.remove(word);
            }
        }
    }

    /** True when the word was added in this session (and not removed since). */
    public static boolean isAdded(AppSystem system, String word) {
        synchronized (ADDED) {
            java.util.Set<String> words = ADDED.get(system);
            return words != null && words.contains(word);
        }
    }
}
