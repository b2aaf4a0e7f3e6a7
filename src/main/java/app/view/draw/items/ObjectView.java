package app.view.draw.items;

/**
 * A conditional-format item as the sheet's format API hands it out (DrawObjectFactory.getItem):
 * every kind of item view is one.
 */
public interface ObjectView {
}
