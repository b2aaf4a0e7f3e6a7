package b.editor.layout;

import b.core.model.state.DocumentWorkState;

/**
 * The page layout of a text document (state type 10): its pages.
 * STAND-IN: the program's layout engine is lost; the text is cut into pages of LayoutUtil.PAGE_CHARS
 * characters.
 */
public class PageLayoutState extends DocumentWorkState {

    private final long length;

    public PageLayoutState(long length) {
        super(10);
        this.length = Math.max(0, length);
    }

    public int getPageCount() {
        return Math.max(1, (int) ((length + LayoutUtil.PAGE_CHARS - 1) / LayoutUtil.PAGE_CHARS));
    }

    /** The page at the index (held to the pages there are). */
    public PageInfo getPage(int index) {
        int i = Math.max(0, Math.min(index, getPageCount() - 1));
        long start = (long) i * LayoutUtil.PAGE_CHARS;
        return new PageInfo(i, Math.min(start, length), Math.min(start + LayoutUtil.PAGE_CHARS, length));
    }
}
