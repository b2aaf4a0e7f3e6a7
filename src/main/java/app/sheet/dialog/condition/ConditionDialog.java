package app.sheet.dialog.condition;

import app.api.doc.command.CommandHandler;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The conditional format dialog.
 * STAND-IN: the dialog's pages are not in this tree. It keeps what it was opened with, and accept
 * hands a result to the handler as dialog id 7 (modId 0), as the pages would on OK.
 */
public class ConditionDialog extends JDialog {

    private final Object conditions;
    private final CommandHandler handler;

    public ConditionDialog(Frame owner, boolean modal, Object conditions, CommandHandler handler) {
        super(owner, modal);
        this.conditions = conditions;
        this.handler = handler;
    }

    /** Hands the result to the handler (dialog id 7, modId 0) and closes the dialog. */
    public Object accept(Object value) {
        dispose();
        return handler == null ? null : handler.execute(value, 7, 0);
    }

    public Object getConditions() {
        return conditions;
    }
}
