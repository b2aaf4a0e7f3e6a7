package app.sheet.dialog.style;

import app.api.doc.command.CommandHandler;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The style edit dialog: names a new style or edits the selected one.
 * STAND-IN: the dialog's pages are not in this tree. It keeps what it was opened with, and accept
 * hands a result to the handler as dialog id 6 (modId 0), as the pages would on OK.
 */
public class StyleEditDialog extends JDialog {

    private final StyleSelection selection;
    private final boolean newStyle;
    private final CommandHandler handler;
    private app.data.format.FormatSpec result;
    private boolean ok;

    public StyleEditDialog(app.system.AppSystem system, Frame owner, boolean modal, StyleSelection selection, boolean newStyle, CommandHandler handler) {
        super(owner, modal);
        this.selection = selection;
        this.newStyle = newStyle;
        this.handler = handler;
    }

    /** Hands the result to the handler (dialog id 6, modId 0) and closes the dialog. */
    public Object accept(Object value) {
        dispose();
        return handler == null ? null : handler.execute(value, 6, 0);
    }

    /** Closes the dialog with the style spec as its result (OK). */
    public void setResult(app.data.format.FormatSpec result) {
        this.result = result;
        this.ok = true;
        dispose();
    }

    /** True when the dialog was closed with OK. */
    public boolean isOK() {
        return ok;
    }

    /** The style spec of the new or edited style; null when none was made. */
    public app.data.format.FormatSpec getResult() {
        return result;
    }

    public StyleSelection getSelection() {
        return selection;
    }

    public boolean isNewStyle() {
        return newStyle;
    }
}
