package app.view.draw.items;

/**
 * The view of a text (contains) rule (type 6) of a sheet's conditional formats.
 */
public interface TextBoxView extends ObjectView {
}
