package app.editor.model.item;

/**
 * The notes page of a slide.
 */
public class SlideNoteItem extends PresentationItem {

    public SlideNoteItem(int slideIndex) {
        super(slideIndex);
    }
}
