package app.dragdrop;

import app.editor.toolstate.TextDocumentView;

/**
 * Layout helpers of a text view's selection tracking (SpanSelectionMonitor): the view linked to it
 * and bringing its layout up to a position.
 */
public final class SelectionLayoutUtil {

    private SelectionLayoutUtil() {
    }

    public static TextDocumentView getLinkedView(TextDocumentView view) {
        return PositionUtils.getLinkedView(view);
    }

    /** Lays the view out up to the position (the view lays out when painted: updateLayout). */
    public static void ensureLayout(TextDocumentView view, long position, boolean wait) {
        if (view != null) {
            view.updateLayout();
        }
    }
}
