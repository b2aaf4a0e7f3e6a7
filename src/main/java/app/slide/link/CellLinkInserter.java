package app.slide.link;

import java.awt.geom.Point2D;

import emo.system.link.ClipItem;

/**
 * Puts a resource dragged from a resource pane (a clip item bound to a document) onto a slide.
 * <p>
 * STAND-IN: the linked-object engine of the presentation is not in this tree; the item is kept
 * as the last inserted one with its point (getLastItem) and nothing is drawn.
 */
public final class CellLinkInserter {

    private static final CellLinkInserter INSTANCE = new CellLinkInserter();

    private ClipItem lastItem;
    private Point2D lastPoint;

    private CellLinkInserter() {
    }

    public static CellLinkInserter getInstance() {
        return INSTANCE;
    }

    public void insertLink(ClipItem item, app.collab.DocumentModel document, Point2D at) {
        lastItem = item;
        lastPoint = at;
    }

    public ClipItem getLastItem() {
        return lastItem;
    }

    public Point2D getLastPoint() {
        return lastPoint;
    }
}
