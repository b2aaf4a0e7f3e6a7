package b.editor.layout;

import app.editor.toolstate.TextDocumentView;
import b.core.model.state.Rect;

/**
 * Page questions about a text view: how many pages, which page is at a point, a page's bounds.
 * STAND-IN: the program's layout engine is lost; the pages are the view's (TextDocumentView.getPageOf), A4 pages
 * (794 x 1123 at 100 %) one under the other, PAGE_GAP apart.
 */
public final class LayoutUtil {

    public static final int PAGE_CHARS = 3000;
    public static final float PAGE_WIDTH = 794F;
    public static final float PAGE_HEIGHT = 1123F;
    public static final float PAGE_GAP = 10F;
    public static final float PAGE_STEP = PAGE_HEIGHT + PAGE_GAP;

    private LayoutUtil() {
    }

    public static int countPages(TextDocumentView view) {
        return view == null ? 0 : view.getPageCount();
    }

    /** The page of the position (the view's page rule). */
    public static int pageOf(TextDocumentView view, long position) {
        return view == null ? 0 : view.getPageOf(position);
    }

    /** The page at the point (layout units), null when the view has no page there. */
    public static PageInfo findPageAt(TextDocumentView view, float x, float y) {
        int count = countPages(view);
        if (count <= 0 || y < 0) {
            return null;
        }
        int index = (int) (y / PAGE_STEP);
        if (index >= count) {
            return null;
        }
        return new PageInfo(index, view.getPageStart(index), view.getPageStart(index + 1));
    }

    /** Puts the bounds of the page (layout units) in r. */
    public static void getBounds(PageInfo page, Rect r) {
        if (page != null && r != null) {
            r.set(0, page.getIndex() * PAGE_STEP, PAGE_WIDTH, PAGE_HEIGHT);
        }
    }
}
