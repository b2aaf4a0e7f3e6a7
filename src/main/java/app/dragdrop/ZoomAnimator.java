package app.dragdrop;

import app.editor.toolstate.DocumentView2;

/**
 * Brackets the commit of an edit of a document view (TableHelper.refreshCellEditor). Stand-in:
 * there is no animation; finish repaints the view.
 */
public final class ZoomAnimator {

    private ZoomAnimator() {
    }

    public static void start(DocumentView2 view) {
    }

    public static void finish(DocumentView2 view, Object owner, boolean animate) {
        if (view instanceof java.awt.Component) {
            ((java.awt.Component) view).repaint();
        }
    }
}
