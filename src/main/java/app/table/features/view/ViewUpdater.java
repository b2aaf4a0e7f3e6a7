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
}
