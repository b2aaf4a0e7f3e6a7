package app.sheet.dialog.reset;

import app.core.view.ActiveViewLookup;
import app.editor.toolstate.FileTypeItem;
import app.system.AppSystem;

/**
 * The reset-format action.
 */
public final class ResetFormatAction {

    private ResetFormatAction() {
    }

    /** Clears the format of the selection of the window's active view (style -1: the default). */
    public static void perform(AppSystem system, int style, int viewMode) {
        FileTypeItem view = ActiveViewLookup.getActiveView(system);
        if (view != null) {
            view.getCommands().clearCellStyle(view);
            view.updateView();
        }
    }
}
