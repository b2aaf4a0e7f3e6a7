package app.core.dialog;

/**
 * The dialogs of the program as the macro editor's main window sees them (MainWindowListener): the
 * key navigation dialog open over a window's frame, which follows that window's enabled state.
 */
public class DialogManager {

    /** The dialog (a KeyNavDialog) shown now over the system's frame, or null when none is open. */
    public static app.ui.KeyNavDialog getKeyNavDialog(app.system.AppSystem a0) {
        java.awt.Frame frame = a0 == null ? null : a0.getFrame();
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (w instanceof app.ui.KeyNavDialog && w.isShowing() && (frame == null || w.getOwner() == frame)) {
                return (app.ui.KeyNavDialog) w;
            }
        }
        return null;
    }

}
