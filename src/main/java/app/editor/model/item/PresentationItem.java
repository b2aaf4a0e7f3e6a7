package app.editor.model.item;

/**
 * An item of a presentation the window shows and edits: a slide page or a notes page of the slide
 * at an index.
 */
public abstract class PresentationItem {

    private final int slideIndex;

    protected PresentationItem(int slideIndex) {
        this.slideIndex = slideIndex;
    }

    /** The slide the item belongs to. */
    public int getSlideIndex() {
        return slideIndex;
    }

    /** True for a slide page (PageItem). */
    public boolean isPageItem() {
        return false;
    }

    /** The kind of item: 0 a slide page, 1 a notes page. */
    public int getType() {
        return isPageItem() ? 0 : 1;
    }
}
