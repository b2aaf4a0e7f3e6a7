package app.wp.layout;

import app.editor.toolstate.TextDocumentView;

import java.awt.Rectangle;

/**
 * The line of a text view at a position. Stand-in of the lost paragraph layout: the view lays
 * its text out on one line (TextDocumentView.modelToView), so the line is the caret's box there.
 */
public final class LayoutUtil {

    private LayoutUtil() {
    }

    public static LineBounds lineAt(TextDocumentView view, long offset, boolean before) {
        if (view == null) {
            return null;
        }
        Rectangle r = view.modelToView(offset, before);
        return r == null ? null : new LineBounds(r.y, r.height);
    }

    public static LineBounds lineAtPoint(TextDocumentView view, long offset, int x, int y, boolean before, float zoom) {
        return lineAt(view, offset, before);
    }

    // Pages and laid-out pieces of a text view (app.dragdrop.SpanSelectionMonitor): the view is one page
    // at 0,0 and lays its text on one line (modelToView).
    public static app.layout.PageInfo getPage(TextDocumentView view, long position) {
        return new app.layout.PageInfo(0, 0f, 0f);
    }

    public static app.layout.PageInfo getPageAt(TextDocumentView view, float x, float y) {
        return new app.layout.PageInfo(0, 0f, 0f);
    }

    public static app.layout.LayoutInfo getLayout(TextDocumentView view, long position, boolean before) {
        if (view == null) {
            return null;
        }
        Rectangle r = view.modelToView(position, before);
        if (r == null) {
            return null;
        }
        float zoom = view.getZoom() <= 0 ? 1f : view.getZoom();
        return new app.layout.LayoutInfo(position,
                new app.geom.Rect(r.x / zoom, r.y / zoom, Math.max(1, r.width) / zoom, r.height / zoom));
    }

    public static app.layout.LayoutInfo getLayoutAt(TextDocumentView view, long position, float x, float y,
            boolean before, float zoom) {
        return getLayout(view, position, before);
    }

    /** The bounds of the piece on its page (the page's corner added), into bounds. */
    public static app.geom.Rect getBounds(app.layout.LayoutInfo info, boolean fromCaret, app.geom.Rect bounds,
            app.layout.PageInfo page) {
        app.geom.Rect r = bounds == null ? new app.geom.Rect() : bounds;
        app.geom.Rect b = info.getBounds();
        r.x = b.x + (page == null ? 0 : page.getX());
        r.y = b.y + (page == null ? 0 : page.getY());
        r.width = b.width;
        r.height = b.height;
        return r;
    }

    /** The bounds of the cell at the point (the caret's box there), into rectangle. */
    public static Rectangle getCellBounds(float x, float y, Rectangle rectangle, TextDocumentView view) {
        Rectangle r = rectangle == null ? new Rectangle() : rectangle;
        Rectangle c = view.getCaretBounds(view.getSelectionEnd(), false);
        r.setBounds((int) x, (int) y, c == null ? 1 : c.width, c == null ? 0 : c.height);
        return r;
    }

    // (drop) the layout nodes a drop into the text looks at (SheetDropTarget). The view lays its
    // text out on one line (modelToView) and keeps no layout nodes.

    /** The layout node holding the position, or null. */
    public static app.api.doc.layout.LayoutNode getLayoutAt(TextDocumentView view, long position, boolean before) {
        return null;
    }

    /** The layout box under the point, or null. */
    public static app.wp.layout.LayoutPosition getPositionAt(TextDocumentView view, int x, int y, boolean before) {
        return null;
    }
}
