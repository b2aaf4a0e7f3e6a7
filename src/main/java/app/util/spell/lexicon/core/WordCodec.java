package app.util.spell.lexicon.core;

/**
 * The form in which a word is kept in a spelling dictionary: trimmed and in Unicode NFC, so that
 * the same word typed in another composition is found.
 */
public final class WordCodec {

    private WordCodec() {
    }

    public static String encode(String word) {
        return word == null ? null : java.text.Normalizer.normalize(word.trim(), java.text.Normalizer.Form.NFC);
    }

    public static String decode(String encoded) {
        return encoded;
    }
}
