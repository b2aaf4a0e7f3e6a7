package app.dialog.insert;

import app.api.doc.command.CommandHandler;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The number format dialog of the active view (the decimal count comes in the init vector).
 * STAND-IN: the dialog's pages are not in this tree. It keeps what it was opened with, and accept
 * hands a result to the handler as dialog id 5 (modId 0), as the pages would on OK.
 */
public class InsertDialog extends JDialog {

    private final int sheetIndex;
    private final app.editor.toolstate.FileTypeItem view;
    private final java.util.Vector init;
    private final CommandHandler handler;

    public InsertDialog(app.system.AppSystem system, Frame owner, boolean modal, int sheetIndex, app.editor.toolstate.FileTypeItem view, java.util.Vector init, CommandHandler handler) {
        super(owner, modal);
        this.sheetIndex = sheetIndex;
        this.view = view;
        this.init = init;
        this.handler = handler;
    }

    /** Hands the result to the handler (dialog id 5, modId 0) and closes the dialog. */
    public Object accept(Object value) {
        dispose();
        return handler == null ? null : handler.execute(value, 5, 0);
    }

    public int getSheetIndex() {
        return sheetIndex;
    }

    public java.util.Vector getInit() {
        return init;
    }
}
