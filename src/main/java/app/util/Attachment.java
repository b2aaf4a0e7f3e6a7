package app.util;

import java.text.Normalizer;

/**
 * The combining marks of a text (accents and other marks drawn on the character before them).
 * FontUtils draws text one character per glyph vector; a mark on its own would be drawn apart
 * from its base, so a base and its marks are put together into one character where Unicode has
 * one (canonical composition). The slots the marks leave free are filled with '\uffff', which
 * the caller removes.
 */
public final class Attachment {

    /** The shared instance. */
    public static final Attachment marks = new Attachment();

    private Attachment() {
    }

    /** Whether the character is a combining mark. */
    static boolean isMark(char c) {
        int type = Character.getType(c);
        return type == Character.NON_SPACING_MARK || type == Character.ENCLOSING_MARK
                || type == Character.COMBINING_SPACING_MARK;
    }

    /** Whether a combining mark follows some character of the text. */
    public boolean containsMarks(char[] text) {
        for (int i = 1; text != null && i < text.length; i++) {
            if (isMark(text[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts each base character from offset on together with the marks after it where they
     * compose into one character; the freed slots get '\uffff'. A mark with no base before it
     * (at offset) stays. mode is the variant the caller asks for (-2, -1 or the start when the
     * text begins with a mark, see MenuDataFactory.isMarked): the composition is the same for all.
     */
    public void replaceMarks(char[] text, int mode, int offset) {
        if (text == null) {
            return;
        }
        int i = Math.max(0, offset);
        while (i < text.length) {
            int end = i + 1;
            while (end < text.length && isMark(text[end])) {
                end++;
            }
            if (end - i > 1 && !isMark(text[i])) {
                String composed = Normalizer.normalize(new String(text, i, end - i), Normalizer.Form.NFC);
                if (composed.length() < end - i) {
                    composed.getChars(0, composed.length(), text, i);
                    for (int k = i + composed.length(); k < end; k++) {
                        text[k] = '\uffff';
                    }
                }
            }
            i = end;
        }
    }
}
