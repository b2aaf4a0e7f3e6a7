package app.word.fields.spans;

import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;

/**
 * Section spans of a text document.
 */
public final class SpanUtil {

    private SpanUtil() {
    }

    /** Whether the paragraph (from start, of length) begins a section: it starts the document or follows a section break. */
    public static boolean startsSection(CalcContext document, CellText paragraph, long start, long length) {
        if (start <= 0L) {
            return true;
        }
        String text = document.getTextRange(0L, document.getLength(0L));
        return start - 1 < text.length() && text.charAt((int) (start - 1)) == '\f';
    }
}
