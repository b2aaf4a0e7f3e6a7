package app.word.layout;

import app.base.text.geom.DocCoor;
import app.editor.toolstate.TextDocumentView;

/**
 * Pages of a text view for placing objects at a text position. STAND-IN: the text layout engine
 * is not in this tree; the pages are the view's (TextDocumentView.getPageOf) and a
 * position is placed at the left margin of its page, its line by its share of the page.
 */
public final class LayoutUtil {

    private static final int CHARS_PER_PAGE = 3000;

    private LayoutUtil() {
    }

    /** The page of the view that holds the position. */
    public static PageView getPageView(TextDocumentView view, long position) {
        return new PageView(view, view.getPageOf(position));
    }

    /** A page of a text view. */
    public static final class PageView {
        private final PageLayout layout;

        PageView(TextDocumentView view, int page) {
            this.layout = new PageLayout(view, page);
        }

        public PageLayout getLayout() {
            return layout;
        }
    }

    /** The layout of a page: turns text positions into document coordinates. */
    public static final class PageLayout {
        private final TextDocumentView view;
        private final int page;

        PageLayout(TextDocumentView view, int page) {
            this.view = view;
            this.page = page;
        }

        public DocCoor toDocCoordinate(long position, float scale, DocCoor out) {
            DocCoor c = out == null ? new DocCoor() : out;
            float h = view.getPageSize().height;
            float inPage = Math.max(0L, position - view.getPageStart(page)) / (float) CHARS_PER_PAGE;
            float s = scale <= 0f ? 1f : scale;
            c.setLocation(96f / s, (page + inPage) * h / s);
            return c;
        }
    }
}
