package app.wp.layout;

import app.editor.toolstate.DocumentView2;

import java.awt.Rectangle;

/**
 * The line of a text view at a position. Stand-in of the lost paragraph layout: the view lays
 * its text out on one line (DocumentView2.modelToView), so the line is the caret's box there.
 */
public final class LayoutUtil {

    private LayoutUtil() {
    }

    public static ButtonAction lineAt(DocumentView2 view, long offset, boolean before) {
        if (view == null) {
            return null;
        }
        Rectangle r = view.modelToView(offset, before);
        return r == null ? null : new ButtonAction(r.y, r.height);
    }

    public static ButtonAction lineAtPoint(DocumentView2 view, long offset, int x, int y, boolean before, float zoom) {
        return lineAt(view, offset, before);
    }
}
