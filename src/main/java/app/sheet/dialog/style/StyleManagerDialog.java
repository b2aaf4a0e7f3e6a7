package app.sheet.dialog.style;

import app.api.doc.command.CommandHandler;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The style manager dialog.
 * STAND-IN: the dialog's pages are not in this tree. It keeps what it was opened with, and accept
 * hands a result to the handler as dialog id 6 (modId 0), as the pages would on OK.
 */
public class StyleManagerDialog extends JDialog {

    private final app.system.AppSystem system;
    private final CommandHandler handler;

    public StyleManagerDialog(app.system.AppSystem system, Frame owner, boolean modal, CommandHandler handler) {
        super(owner, modal);
        this.system = system;
        this.handler = handler;
    }

    /** Hands the result to the handler (dialog id 6, modId 0) and closes the dialog. */
    public Object accept(Object value) {
        dispose();
        return handler == null ? null : handler.execute(value, 6, 0);
    }
}
