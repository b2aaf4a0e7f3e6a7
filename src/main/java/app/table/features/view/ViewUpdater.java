package app.table.features.view;

import app.editor.toolstate.TextDocumentView;

/**
 * Brings a text view up to date after its document changed (info 4228).
 */
public final class ViewUpdater {

    private ViewUpdater() {
    }

    public static void update(TextDocumentView view) {
        if (view != null) {
            view.updateView();
        }
    }

    /** Brings the view up to date at the caret given. */
    public static void update(TextDocumentView view, Object caret) {
        update(view);
    }
}
