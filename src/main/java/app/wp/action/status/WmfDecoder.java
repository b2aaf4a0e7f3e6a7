package app.wp.action.status;

import app.system.AppSystem;

/**
 * Status refresh after the text changed or the caret moved (find/replace): the menus' and
 * toolbars' enabled states are brought up to date.
 */
public final class WmfDecoder {

    private WmfDecoder() {
    }

    public static void notifyChange(AppSystem system) {
        if (system != null) {
            system.refreshState();
        }
    }
}
