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

    /** The document (the slides of a presentation) that owns the item; null when the item does not keep it. */
    default app.collab.PresentationSlides getOwner() {
        return null;
    }

    /** The place of the drawn object among the item's objects, -1 when the item does not hold it. */
    default int indexOf(emo.interfaces.graphics.ISolidObject object) {
        return -1;
    }

    /** Takes a change of the drawn object (its content was made again); items that keep no view of it ignore it. */
    default void refresh(emo.interfaces.graphics.ISolidObject object) {
    }

    /** Whether the item (a frame) belongs to a group of frames; items that keep no group: false. */
    default boolean isGrouped() {
        return false;
    }

    /** The group the item belongs to; null when it belongs to none. */
    default SelectableItem getParent() {
        return null;
    }

    /** The place of child among the item's (a group's) members, -1 when it does not hold it. */
    default int indexOfChild(Object child) {
        return -1;
    }

    /** The place of the item (a slide) in its document, -1 when the item does not keep it. */
    default int getIndex() {
        return -1;
    }
}
