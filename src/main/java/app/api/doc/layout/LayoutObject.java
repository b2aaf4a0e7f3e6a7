package app.api.doc.layout;

/**
 * An object laid out over a text view (a layer the view paints), told apart by its type.
 */
public interface LayoutObject {

    int getType();
}
