package office.wp.layout;

import java.awt.Rectangle;

import app.editor.toolstate.TextDocumentView;

/**
 * Page and context look-ups of the text layout.
 * STAND-IN: the text layout engine is not in this tree; the page is the view's bounds.
 */
public final class LayoutUtil {

    private LayoutUtil() {
    }

    /** The bounds of the page that holds the offset; the given bounds are filled and returned. */
    public static Rectangle getPageBounds(long offset, boolean before, Rectangle bounds, TextDocumentView view) {
        Rectangle page = bounds == null ? new Rectangle() : bounds;
        if (view != null) {
            page.setBounds(0, 0, view.getWidth(), view.getHeight());
        }
        return page;
    }

    /** The kind of text at the caret (47 a formula); the plain text view has none (0). */
    public static int getContextType(TextDocumentView view, int level) {
        return 0;
    }
}
