/*
 * Progress dialog bound to a PrintController; its close-time hook calls cancel() on that
 * controller and drops the reference.
 */
package app.page.dialog;

import app.print.PrintController;
import emo.file.print.PrintProgressDialog;

import java.awt.Frame;

public class PrintOptionsDialog extends PrintProgressDialog {
    private PrintController settings;

    public PrintOptionsDialog(Frame frame, PrintController settings) {
        super(frame, null);
        this.settings = settings;
    }

    @Override
    protected void extraAction() {
        this.settings.cancel();
        this.settings = null;
    }
}
