package office.wp.model.shape;

import app.base.text.model.CalcContext;

/**
 * Moves an insert position out of protected text.
 * STAND-IN: the text engine's protected ranges are not in this tree; the position stays, kept
 * within the text.
 */
public final class ProtectionChecker {

    private ProtectionChecker() {
    }

    public static long adjustPosition(CalcContext doc, long position) {
        if (doc == null) {
            return position;
        }
        return Math.max(0L, Math.min(position, doc.getLength(0L)));
    }
}
