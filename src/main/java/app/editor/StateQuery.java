/*
 * Queries a region's size, four edges and four flags; only the top edge is settable.
 */
package app.editor;

public interface StateQuery {
    int getWidth();
    int getHeight();

    int getTop();
    int getBottom();
    int getLeft();
    int getRight();

    void setTop(int t);

    boolean isFixed();
    boolean isSelectable();
    boolean isVisible();
    boolean isEditable();
}
