package app.tools.dialog;

import app.core.common.ToolProvider;
import app.editor.toolstate.TextDocumentView;
import app.system.AppSystem;

/**
 * Steps before the drawing menus open their dialog (ShapeMenuHandler command 106).
 */
public final class DialogUtil {

    private DialogUtil() {
    }

    /** Ends an equation edit under way, so the dialog works on the committed document. */
    public static void prepare(AppSystem app) {
        ToolProvider tool = app == null ? null : app.getHelpProvider();
        if (tool != null && tool.isActive()) {
            tool.endEdit(app);
        }
    }

    /** Whether there is nothing more to do for the view (no active view). */
    public static boolean isHandled(TextDocumentView view) {
        return view == null;
    }

    /**
     * Opens the clip art gallery (emo.dialog.clipart.InsertClipArt) on the tab (kind 0 pictures, 1 sounds) for
     * the document of the application type (0 sheet, 1 text, 2 presentation); its Insert puts the clip into the
     * page's document.
     */
    public static void showDialog(java.awt.Frame owner, app.editor.CommandReceiver page, emo.doors.AppDocument doc, int kind, int tab, boolean modalLess) {
        new emo.dialog.clipart.InsertClipArt(owner, page, doc, kind, tab, modalLess).setVisible(true);
    }
}
