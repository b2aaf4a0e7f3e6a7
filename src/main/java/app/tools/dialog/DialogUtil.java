package app.tools.dialog;

import app.core.common.ToolProvider;
import app.editor.toolstate.DocumentView2;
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
    public static boolean isHandled(DocumentView2 view) {
        return view == null;
    }

    /** (R4A) The insert/edit dialog of a document object (kind 0 insert, 1 edit). STAND-IN: kept as the last request. */
    private static Object[] r4aLastDialog;

    public static void showDialog(java.awt.Frame owner, app.editor.Command2 page, emo.doors.Document2 doc, int kind, int tab, boolean modalLess) {
        r4aLastDialog = new Object[]{page, doc, kind, tab};
    }

    public static Object[] getLastDialog() {
        return r4aLastDialog;
    }
}
