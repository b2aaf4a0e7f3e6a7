package app.dnd2;

import app.collab.DocumentModel;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * The slide strip of a presentation window (RulerHandler's model, SplitPane.getNavigator): the
 * slides of its document as thumbnails one under the other (vertical) or side by side, at a zoom
 * factor, with the selected path of items.
 * <p>
 * Stand-in: the thumbnail rendering is not in this tree; the strip keeps its zoom, position and
 * selection and lays the items out from the document's page size.
 */
public class RulerModel extends JComponent {

    /** Width of the number column beside each thumbnail. */
    private static final int BUTTON_WIDTH = 24;
    private static final int ITEM_GAP = 8;

    private DocumentModel context;
    private final boolean vertical;
    private float scale = 1F;
    private int posX;
    private int posY;
    private final Vector<Object> selectedPath = new Vector<Object>();
    private final SelectionMarker selectionMarker = new SelectionMarker();

    public RulerModel(DocumentModel context, boolean vertical) {
        this.context = context;
        this.vertical = vertical;
    }

    public boolean isVertical() {
        return vertical;
    }

    /** The zoom factor of the thumbnails (1: page size). */
    public float getScale() {
        return scale;
    }

    public void setZoomFactor(float zoom) {
        this.scale = zoom;
        revalidate();
        repaint();
    }

    public int getZoomPercent() {
        return Math.round(scale * 100F);
    }

    public void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public int getButtonWidth() {
        return BUTTON_WIDTH;
    }

    /** True when the document has no slides. */
    public boolean isEmpty() {
        return context == null || context.getSlideCount() == 0;
    }

    /** Forgets the selected path (no item selected). */
    public void resetRange() {
        selectedPath.clear();
    }

    /** The selected path: its last element is the index (Integer) of the item selected. */
    public Vector getSelectedPath() {
        return selectedPath;
    }

    /** The bounds of the item at the index in the strip. */
    public Rectangle getItemBounds(Integer index) {
        Dimension page = context != null ? context.getPageSize() : new Dimension(720, 540);
        int w = Math.round(page.width * scale);
        int h = Math.round(page.height * scale);
        int i = index == null ? 0 : index.intValue();
        return vertical ? new Rectangle(BUTTON_WIDTH, i * (h + ITEM_GAP), w, h)
                : new Rectangle(i * (w + ITEM_GAP) + BUTTON_WIDTH, 0, w, h);
    }

    public void scrollToRect(Rectangle rect) {
        if (rect != null) {
            scrollRectToVisible(rect);
        }
    }

    public SelectionMarker getSelectionMarker() {
        return selectionMarker;
    }

    public Dimension getPreferredSize() {
        int n = context == null ? 0 : context.getSlideCount();
        Rectangle last = getItemBounds(Integer.valueOf(Math.max(0, n - 1)));
        return new Dimension(last.x + last.width, last.y + last.height);
    }

    /** Lets the document go. */
    public void dispose() {
        context = null;
        selectedPath.clear();
    }

    /** The insertion marker shown while slides are dragged in the strip. */
    public static class SelectionMarker {

        private boolean active;

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }

    /** The items of the strip: the document's slides, in order. */
    public Vector getItems() {
        Vector<Object> items = new Vector<Object>();
        for (int i = 0; context != null && i < context.getSlideCount(); i++) {
            items.add(context.getSlide(i));
        }
        return items;
    }
    // (R4J/R4R) members callers use that the class lacked
    public void deleteSelection() {
        // STAND-IN: the strip forgets the selection; the slides stay (the slide removal engine is not here)
        resetRange();
        repaint();
    }
    public java.util.Vector getSelection() {
        java.util.Vector l = new java.util.Vector();
        if (!selectedPath.isEmpty()) {
            l.add(selectedPath.lastElement());
        }
        return l;
    }
    public void selectAll() {
        selectedPath.clear();
        for (int i = 0; context != null && i < context.getSlideCount(); i++) {
            selectedPath.add(Integer.valueOf(i));
        }
        repaint();
    }
    public void update() {
        repaint();
    }
}
