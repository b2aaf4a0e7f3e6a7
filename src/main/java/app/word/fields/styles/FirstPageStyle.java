package app.word.fields.styles;

import app.base.text.model.CalcContext;

/**
 * Page styles of a text document: a new section's first page takes the first page header and
 * footer.
 * <p>
 * Stand-in: the page layout engine is not in this tree; the document is marked to take a
 * different first page (isFirstPageApplied).
 */
public final class FirstPageStyle {

    private static final java.util.Map<CalcContext, Boolean> firstPage = new java.util.WeakHashMap<CalcContext, Boolean>();

    private FirstPageStyle() {
    }

    public static synchronized void applyFirstPage(CalcContext document) {
        firstPage.put(document, Boolean.TRUE);
    }

    public static synchronized boolean isFirstPageApplied(CalcContext document) {
        return Boolean.TRUE.equals(firstPage.get(document));
    }
}
