package app.sheet.dialog.border;

import app.api.doc.command.CommandHandler;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The line style dialog (content 0: the current line style).
 * STAND-IN: the dialog's pages are not in this tree. It keeps what it was opened with, and accept
 * hands a result to the handler as dialog id 10 (modId 0), as the pages would on OK.
 */
public class BorderStyleDialog extends JDialog {

    private final java.util.Vector content;
    private final CommandHandler handler;
    private final int selectionType;

    public BorderStyleDialog(Frame owner, boolean modal, java.util.Vector content, CommandHandler handler, int selectionType) {
        super(owner, modal);
        this.content = content;
        this.handler = handler;
        this.selectionType = selectionType;
    }

    /** Hands the result to the handler (dialog id 10, modId 0) and closes the dialog. */
    public Object accept(Object value) {
        dispose();
        return handler == null ? null : handler.execute(value, 10, 0);
    }

    public java.util.Vector getContent() {
        return content;
    }
}
