package b.nav.page;

/** A page of a text view as the page navigation sees it. */
public interface Page {

    int getPageIndex();

    /** The document positions the page holds. */
    TextRange getSelection();

    /** Scrolls the view to the page's start. */
    void scrollToSelection();
}
