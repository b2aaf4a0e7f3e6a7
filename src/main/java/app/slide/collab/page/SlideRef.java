package app.slide.collab.page;

/**
 * A slide (page) of a presentation, as the drop targets (app.dnd2.DropCallback) hand it out by index
 * or by point. The presentation engine (slide content) is not in this tree.
 */
public class SlideRef {
}
