package app.event;

/**
 * An item that a selection can hold, such as a drawn object's parent or a slide.
 */
public interface SelectableItem {

    /** The colour scheme (theme) of the item, or null when it has none. */
    app.solid.image.Palette getPalette();

    /** The title shown for the item (a slide's title text). */
    String getTitle();

    /** Whether the item is hidden (a slide left out of the show). */
    boolean isHidden();
}
