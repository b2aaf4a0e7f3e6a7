package app.wp.paste;

import app.dragdrop.DragManager;
import app.editor.toolstate.TextDocumentView;
import emo.interfaces.graphics.IShapeMediator;
import emo.system.link.ClipItem;

/**
 * Pastes a clip item into a text view as a link to its source, and tells a link that would point
 * into the text it is pasted in.
 */
public final class LinkPaster {

    /** Where the caret goes after the last link paste; 0 when it stays. */
    private static long pendingCaret;

    private LinkPaster() {
    }

    /**
     * True when the item was copied from the view's own document, so a link pasted between start
     * and end would refer to itself.
     */
    public static boolean isSelfReference(TextDocumentView view, ClipItem item, long start, long end) {
        return item != null && item.getDataBinder() != null && view.getDocument() != null
                && item.getDataBinder() == view.getDocument().getDocument();
    }

    /**
     * Pastes the item at the first range of the selection layout (count, 0, start, end...) and
     * keeps the position after it for the caret (getPendingCaret).
     */
    public static void pasteLink(TextDocumentView view, ClipItem item, IShapeMediator objects, long[] ranges) {
        if (DragManager.instance.paste(view, item, new long[] {ranges[2], ranges[3]})) {
            pendingCaret = view.getSelectionEnd();
        }
    }

    public static long getPendingCaret() {
        return pendingCaret;
    }

    public static void setPendingCaret(long position) {
        pendingCaret = position;
    }
}
