package app.event;

/**
 * An item that a selection can hold, such as a drawn object's parent or a slide.
 */
public interface SelectableItem {
}
