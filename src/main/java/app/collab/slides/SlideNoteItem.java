package app.collab.slides;

/** One note page: whether it shows the slide image and the body, and its editor. */
public interface SlideNoteItem {

    boolean isSlideImageShown();

    boolean isBodyShown();

    SlideOwner getOwner();
}
