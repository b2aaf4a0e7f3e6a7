package app.util.spell.lexicon.core;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A user dictionary of the spelling checker: its words (as WordCodec keeps them) with a flag and
 * a replacement each. words() gives them back decoded.
 */
public class SpellDictionary {

    private final java.util.LinkedHashMap<String, Object[]> entries = new java.util.LinkedHashMap<String, Object[]>();

    /** Adds the (encoded) word with its flag (105: a word the user added) and replacement. */
    public synchronized void add(String encodedWord, int flag, String replacement) {
        entries.put(WordCodec.decode(encodedWord), new Object[] { Integer.valueOf(flag), replacement });
    }

    public synchronized void remove(String word) {
        entries.remove(word);
    }

    public synchronized boolean contains(String word) {
        return entries.containsKey(word);
    }

    public synchronized int wordCount() {
        return entries.size();
    }

    /** The words of the dictionary (plain text). */
    public synchronized Enumeration words() {
        return new Vector<String>(entries.keySet()).elements();
    }
}
