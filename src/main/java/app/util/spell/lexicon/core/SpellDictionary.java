package app.util.spell.lexicon.core;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A user dictionary of the spelling checker: its words (as WordCodec keeps them) with a flag and
 * a replacement each. words() gives them back decoded. A dictionary of a file (a custom dictionary,
 * ".dic": one word a line, UTF-8) is read from it and written back at each change.
 */
public class SpellDictionary {

    private final java.util.LinkedHashMap<String, Object[]> entries = new java.util.LinkedHashMap<String, Object[]>();

    /** The file of the dictionary, or null for one kept in memory. */
    private java.io.File file;

    public SpellDictionary() {
    }

    /** The dictionary of the file: its words are those of the file (none while it does not exist). */
    public SpellDictionary(java.io.File file) throws java.io.IOException {
        this.file = file;
        if (file.isFile()) {
            for (String word : java.nio.file.Files.readAllLines(file.toPath(), java.nio.charset.StandardCharsets.UTF_8)) {
                if (word.trim().length() > 0) {
                    entries.put(word.trim(), new Object[] { Integer.valueOf(105), "" });
                }
            }
        }
    }

    /** Writes the words to the dictionary's file (when it has one). */
    private void store() throws java.io.IOException {
        if (file != null) {
            file.getAbsoluteFile().getParentFile().mkdirs();
            java.nio.file.Files.write(file.toPath(), entries.keySet(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Adds the (encoded) word with its flag (105: a word the user added) and replacement. */
    public synchronized void add(String encodedWord, int flag, String replacement) throws java.io.IOException {
        entries.put(WordCodec.decode(encodedWord), new Object[] { Integer.valueOf(flag), replacement });
        store();
    }

    public synchronized void remove(String word) throws java.io.IOException {
        entries.remove(word);
        store();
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
