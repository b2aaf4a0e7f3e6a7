package app.formula.dialogs;

import app.editor.toolstate.TextDocumentView;

/**
 * Steps the equation dialogs share after they changed the text.
 */
public final class DialogSupport {

    private DialogSupport() {
    }

    /** Selects what was inserted: from start to end (either order), none when end is -1. */
    public static void updateSelection(TextDocumentView view, long start, long end) {
        if (view == null) {
            return;
        }
        if (end < 0) {
            view.setSelection(start, start);
        } else {
            view.setSelection(Math.min(start, end), Math.max(start, end));
        }
    }
}
