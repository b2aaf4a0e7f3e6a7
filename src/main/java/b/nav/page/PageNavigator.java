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
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4jValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public Object gotoPage(int a0) {
        return r4jValues.get("gotoPage");
    }
    public void moveTo(int a0, boolean a1) {
    }
    public void resetFirstPage() {
        r4jValues.put("resetFirstPage", Boolean.TRUE);
    }
    public void resetLastPage() {
        r4jValues.put("resetLastPage", Boolean.TRUE);
    }
    public void setViewMode(int a0) {
        r4jValues.put("ViewMode", a0);
    }
    public void showLastColumn() {
        r4jValues.put("showLastColumn", Boolean.TRUE);
    }
    public void showNavigator() {
        r4jValues.put("showNavigator", Boolean.TRUE);
    }
    // R4J-END
}
