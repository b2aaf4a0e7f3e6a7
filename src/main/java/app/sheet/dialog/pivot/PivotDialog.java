package app.sheet.dialog.pivot;

import app.api.doc.command.CommandHandler;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The pivot field dialog (the fields of the pivot table of the view).
 * STAND-IN: the dialog's pages are not in this tree. It keeps what it was opened with, and accept
 * hands a result to the handler as dialog id 60 (modId 0), as the pages would on OK.
 */
public class PivotDialog extends JDialog {

    private final java.util.List fields;
    private final CommandHandler handler;

    public PivotDialog(app.system.AppSystem system, Frame owner, java.util.List fields, CommandHandler handler) {
        super(owner, true);
        this.fields = fields;
        this.handler = handler;
    }

    /** Hands the result to the handler (dialog id 60, modId 0) and closes the dialog. */
    public Object accept(Object value) {
        dispose();
        return handler == null ? null : handler.execute(value, 60, 0);
    }

    public java.util.List getFields() {
        return fields;
    }
}
