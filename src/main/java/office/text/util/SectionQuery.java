package office.text.util;

import app.editor.toolstate.TextDocumentView;

/**
 * Section look-ups in a text view.
 */
public final class SectionQuery {

    private SectionQuery() {
    }

    /** True when the offset starts a section: the start of the text or just after a section break. */
    public static boolean isSectionStart(TextDocumentView view, long offset) {
        if (offset <= 0L) {
            return true;
        }
        String text = view == null ? null : view.getText();
        return text != null && offset <= text.length() && text.charAt((int) offset - 1) == '\f';
    }
}
