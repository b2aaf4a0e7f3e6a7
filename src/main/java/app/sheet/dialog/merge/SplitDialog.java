package app.sheet.dialog.merge;

import app.api.doc.command.CommandHandler;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The split dialog (num: the count of parts the selection splits into).
 * STAND-IN: the dialog's pages are not in this tree. It keeps what it was opened with, and accept
 * hands a result to the handler as dialog id 45 (modId 0), as the pages would on OK.
 */
public class SplitDialog extends JDialog {

    private final int count;
    private final CommandHandler handler;

    public SplitDialog(Frame owner, boolean modal, int count, CommandHandler handler) {
        super(owner, modal);
        this.count = count;
        this.handler = handler;
    }

    /** Hands the result to the handler (dialog id 45, modId 0) and closes the dialog. */
    public Object accept(Object value) {
        dispose();
        return handler == null ? null : handler.execute(value, 45, 0);
    }

    public int getCount() {
        return count;
    }
}
