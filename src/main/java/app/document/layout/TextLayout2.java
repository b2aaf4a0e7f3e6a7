package app.document.layout;

import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;

/**
 * Questions about characters as the text layout breaks words.
 */
public final class TextLayout2 {

    private TextLayout2() {
    }

    /** Whether the character belongs to a word (letters, digits, and CJK ideographs). */
    public static boolean isWordChar(CalcContext context, char c, CellText run) {
        return Character.isLetterOrDigit(c) || Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }
}
