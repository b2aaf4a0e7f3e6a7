package office.core.layout.page;

import app.base.text.model.CalcContext;

/**
 * Maps text offsets to the page that holds them.
 * STAND-IN: the page layout engine is not in this tree, so the whole text is one page.
 */
public class PageMapper {

    private PagePosition page;
    private long length = -1L;

    /** The page that holds the offset (the same object for offsets on the same page). */
    public PagePosition getPosition(long offset, CalcContext doc) {
        long docLength = doc == null ? 0L : doc.getLength(0L);
        if (page == null || docLength != length) {
            length = docLength;
            page = new PagePosition(0L, Math.max(0L, docLength));
        }
        return page;
    }
}
