package app.editor.model.item;

/**
 * The page of a slide: the slide's layout type (2 and 3: the title-only and blank layouts whose
 * property page differs).
 */
public class PageItem extends PresentationItem {

    private int layout;

    public PageItem(int slideIndex, int layout) {
        super(slideIndex);
        this.layout = layout;
    }

    public boolean isPageItem() {
        return true;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }
}
