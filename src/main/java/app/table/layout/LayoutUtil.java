package app.table.layout;

import app.core.doc.record.ObjectRecord;
import app.editor.toolstate.TextDocumentView;

/**
 * Layout look-ups of a text view. STAND-IN: the text layout engine that keeps records of the
 * laid-out objects is not in this tree, so no record is found (null).
 */
public final class LayoutUtil {

    private LayoutUtil() {
    }

    /** The record of the layout at the position of the view's text (before: the one ending there), or null. */
    public static ObjectRecord findRecord(TextDocumentView view, long position, boolean before) {
        return null;
    }

    // Point to text position of a view (app.dragdrop.SelectionHitTester)
    /**
     * The text position at view point (x, y). STAND-IN: the views here keep no laid-out lines to
     * map points through, so the position is the caret's (the callers test the caret's own point).
     */
    public static HitPosition hitTest(app.editor.toolstate.TextDocumentView view, float x, float y) {
        long offset = view == null || view.getCaret() == null ? 0L : view.getCaret().getPosition();
        return new HitPosition(offset);
    }

    public static final class HitPosition {
        private final long offset;

        HitPosition(long offset) {
            this.offset = offset;
        }

        /** The position in the text of the context. */
        public long toOffset(app.base.text.model.CalcContext context) {
            return offset;
        }
    }
}
