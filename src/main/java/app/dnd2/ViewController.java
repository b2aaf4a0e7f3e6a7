package app.dnd2;

import app.collab.DocumentModel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The side pane of a presentation window (SplitPane's sidebar): it holds the side view of its
 * document's session.
 */
public class ViewController extends JPanel {

    private DocumentModel appContext;

    /** The view shown in the side pane; hidden while the window shows slides only. */
    public final SideView sideView = new SideView();

    public ViewController(DocumentModel session) {
        super(new BorderLayout());
        this.appContext = session;
        add(sideView, BorderLayout.CENTER);
    }

    public DocumentModel getAppContext() {
        return appContext;
    }

    /** The view of the side pane. */
    public static class SideView extends JPanel {

        public void setVisibleState(boolean visible) {
            setVisible(visible);
        }
    }

    // The slide view of the pane as the drag tool and the edit view move it: its place in
    // the document, the handle under the pointer, the ink state, the scroll of its viewport.

    private java.awt.geom.Point2D viewLocation = new java.awt.geom.Point2D.Double();
    private int handleIndex;
    private boolean inkActive;
    private java.awt.Point inkPoint;
    private double viewScale = 1.0;

    public java.awt.geom.Point2D getViewLocation() {
        return (java.awt.geom.Point2D) viewLocation.clone();
    }

    public void setViewLocation(java.awt.geom.Point2D location) {
        this.viewLocation = location == null ? new java.awt.geom.Point2D.Double() : (java.awt.geom.Point2D) location.clone();
        repaint();
    }

    /** The size handle under the pointer (0: none, 1 width, 2 height). */
    public int getHandleIndex() {
        return handleIndex;
    }

    public void setHandleIndex(int index) {
        this.handleIndex = index;
    }

    /** The handle under the pointer as a rectangle, or null when there is none. */
    public java.awt.Rectangle getActiveHandle() {
        return handleIndex == 0 ? null : getHandleBounds(handleIndex);
    }

    /** The bounds of the size handle (1: at the right edge, 2: at the bottom edge). */
    public java.awt.Rectangle getHandleBounds(int index) {
        int w = getWidth();
        int h = getHeight();
        return index == 1 ? new java.awt.Rectangle(w - 6, h / 2 - 3, 6, 6) : new java.awt.Rectangle(w / 2 - 3, h - 6, 6, 6);
    }

    public double getViewScale() {
        return viewScale;
    }

    public void setViewScale(double scale) {
        this.viewScale = scale;
    }

    /** Whether ink (pen strokes) is being drawn, and where the pen is. */
    public void setInkState(boolean active, java.awt.Point point) {
        this.inkActive = active;
        this.inkPoint = point;
    }

    public boolean isInkActive() {
        return inkActive;
    }

    /** Lays the pane out anew. */
    public void updateLayout() {
        revalidate();
        repaint();
    }

    /** The session of the pane (see getAppContext). */
    public DocumentModel getDocumentModel() {
        return appContext;
    }

    /** The viewport the pane is shown in (the pane itself when it is not in one). */
    public java.awt.Component getViewport() {
        java.awt.Container parent = getParent();
        return parent instanceof javax.swing.JViewport ? parent : this;
    }

    /** The canvas of the pane: its scrolling. */
    public Canvas getCanvas() {
        return new Canvas();
    }

    /** The host of the pane's view (its canvas). */
    public ViewController getViewHost() {
        return this;
    }

    /** The scrolling of the pane's viewport. */
    public class Canvas {
        public Canvas getScrollPane() {
            return this;
        }

        public Canvas getScroller() {
            return this;
        }

        public Canvas getViewport() {
            return this;
        }

        /** Scrolls the viewport so the point is at its top left. */
        public void scrollTo(java.awt.Point position) {
            setScrollPosition(position);
        }

        public void setScrollPosition(java.awt.Point position) {
            java.awt.Container parent = getParent();
            if (parent instanceof javax.swing.JViewport && position != null) {
                ((javax.swing.JViewport) parent).setViewPosition(position);
            }
        }
    }
}
