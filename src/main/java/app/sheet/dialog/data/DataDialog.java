package app.sheet.dialog.data;

import app.api.doc.command.CommandHandler;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The data settings dialog.
 * STAND-IN: the dialog's pages are not in this tree. It keeps what it was opened with, and accept
 * hands a result to the handler as dialog id 9 (modId 0), as the pages would on OK.
 */
public class DataDialog extends JDialog {

    private final Object attributes;
    private final CommandHandler handler;

    public DataDialog(app.system.AppSystem system, Frame owner, boolean modal, Object attributes, CommandHandler handler) {
        super(owner, modal);
        this.attributes = attributes;
        this.handler = handler;
    }

    /** Hands the result to the handler (dialog id 9, modId 0) and closes the dialog. */
    public Object accept(Object value) {
        dispose();
        return handler == null ? null : handler.execute(value, 9, 0);
    }

    public Object getAttributes() {
        return attributes;
    }
}
