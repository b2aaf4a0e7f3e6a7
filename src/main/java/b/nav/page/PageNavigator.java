package b.nav.page;

import app.editor.toolstate.TextDocumentView;

/**
 * Moves a text view from page to page: its page count and scrolling to a document position (the
 * caret goes there).
 */
public class PageNavigator {

    private final TextDocumentView view;

    public PageNavigator(TextDocumentView view) {
        this.view = view;
    }

    public int getPageCount() {
        return view.getPageCount();
    }

    /** Puts the caret at the position and shows it. */
    public void scrollTo(long position) {
        view.setSelection(position, position);
        int page = b.editor.layout.LayoutUtil.pageOf(view, position);
        view.scrollTo(0, Math.round(page * b.editor.layout.LayoutUtil.PAGE_STEP * view.getZoom()));
        view.repaint();
    }
    // Members that TextDocumentView and AppLookup call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** The view mode set by the window's command (kept as set). */
    private int viewMode;
    /** Whether the navigator panel was asked for (stand-in: the panel itself is not in the tree). */
    private boolean navigatorShown;
    /** Goes to the page (0-based, clamped to the document's pages); gives the page gone to. */
    public Object gotoPage(int a0) {
        int count = getPageCount();
        int page = Math.max(0, Math.min(count - 1, a0));
        scrollTo(view.getPageStart(page));
        return Integer.valueOf(page);
    }
    /** Goes to the first page (a0 0) or the last page (any other a0); a1: the caret goes along (scrollTo moves it). */
    public void moveTo(int a0, boolean a1) {
        gotoPage(a0 == 0 ? 0 : getPageCount() - 1);
    }
    public void resetFirstPage() {
        gotoPage(0);
    }
    public void resetLastPage() {
        gotoPage(getPageCount() - 1);
    }
    public void setViewMode(int a0) {
        this.viewMode = a0;
    }
    /** The pages are laid out in one column, so the last column is the one shown: nothing to scroll. */
    public void showLastColumn() {
    }
    public void showNavigator() {
        navigatorShown = true;
    }
    // (end of the stand-in members)
}
