package app.dialog.format;

import app.api.doc.command.CommandHandler;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The format information dialog of the active view.
 * STAND-IN: the dialog's pages are not in this tree. It keeps what it was opened with, and accept
 * hands a result to the handler as dialog id 5 (modId 0), as the pages would on OK.
 */
public class FormatInfoDialog extends JDialog {

    private final app.data.format.FormatInfo info;
    private final CommandHandler handler;
    private final int viewMode;

    public FormatInfoDialog(Frame owner, boolean modal, app.data.format.FormatInfo info, CommandHandler handler, int viewMode) {
        super(owner, modal);
        this.info = info;
        this.handler = handler;
        this.viewMode = viewMode;
    }

    /** Hands the result to the handler (dialog id 5, modId 0) and closes the dialog. */
    public Object accept(Object value) {
        dispose();
        return handler == null ? null : handler.execute(value, 5, 0);
    }

    public app.data.format.FormatInfo getInfo() {
        return info;
    }

    public int getViewMode() {
        return viewMode;
    }
}
