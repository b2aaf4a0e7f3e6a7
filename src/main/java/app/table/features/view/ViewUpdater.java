package app.table.features.view;

import app.editor.toolstate.DocumentView2;

/**
 * Brings a text view up to date after its document changed (info 4228).
 */
public final class ViewUpdater {

    private ViewUpdater() {
    }

    public static void update(DocumentView2 view) {
        if (view != null) {
            view.updateView();
        }
    }

    /** Brings the view up to date at the caret given. */
    public static void update(DocumentView2 view, Object caret) {
        update(view);
    }
}
