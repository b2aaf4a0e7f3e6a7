package app.table.layout;

import app.core.doc.record.ObjectRecord;
import app.editor.toolstate.DocumentView2;

/**
 * Layout look-ups of a text view. STAND-IN: the text layout engine that keeps records of the
 * laid-out objects is not in this tree, so no record is found (null).
 */
public final class LayoutUtil {

    private LayoutUtil() {
    }

    /** The record of the layout at the position of the view's text (before: the one ending there), or null. */
    public static ObjectRecord findRecord(DocumentView2 view, long position, boolean before) {
        return null;
    }
}
