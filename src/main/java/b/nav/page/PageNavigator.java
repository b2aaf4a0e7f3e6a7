package b.nav.page;

import app.editor.toolstate.DocumentView2;

/**
 * Moves a text view from page to page: its page count and scrolling to a document position (the
 * caret goes there).
 */
public class PageNavigator {

    private final DocumentView2 view;

    public PageNavigator(DocumentView2 view) {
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
}
