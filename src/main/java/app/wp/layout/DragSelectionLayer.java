package app.wp.layout;

import app.api.doc.layout.LayoutObject;

/**
 * The layer of a text view that shows the dragged selection while a drag is over the view
 * (SheetDropTarget shows it on drag enter and hides it when the drag ends).
 */
public class DragSelectionLayer implements LayoutObject {

    /** The layout type of the layer. */
    public static final int TYPE = 10;

    private boolean showing;

    public int getType() {
        return TYPE;
    }

    public void showSelection() {
        showing = true;
    }

    public void hideSelection() {
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }
}
