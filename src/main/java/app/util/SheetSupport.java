package app.util;

import app.paste.ClipPasteHelper;
import app.system.AppSystem;

/**
 * Shared switches and steps of the sheet input bar.
 */
public final class SheetSupport {

    /** True while many changes are applied at once; the input bar then skips its per-change refresh. */
    public static boolean batchUpdate;

    private SheetSupport() {
    }

    /** Brings the actions that depend on the selection up to date after an object was selected. */
    public static void updateObjectSelection(AppSystem app) {
        if (app != null) {
            ClipPasteHelper.update(app);
        }
    }
}
