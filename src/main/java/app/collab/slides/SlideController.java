package app.collab.slides;

/** The controller of a presentation editor, as the header and footer dialog reaches it. */
public interface SlideController {

    PlaceholderHandler getPlaceholderHandler();
}
