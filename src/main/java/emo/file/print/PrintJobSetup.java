package emo.file.print;

import app.system.CommandTarget;

/**
 * Sets a print job up for the print window settings of a document (PrintPreviewHelper.prepareJob):
 * the job prints on the window's printer, or on the default one when the window names none.
 */
public class PrintJobSetup {

    private final DocumentPrintJob job;

    public PrintJobSetup(DocumentPrintJob job) {
        this.job = job;
    }

    /** Sets the job up for the window (owner: the program, kind: the kind of document, target: its command target). */
    public void setUp(Object owner, int kind, CommandTarget target, app.ui.DocWindow window) {
        String printer = window == null ? null : window.getPrinterName();
        job.selectPrinter(printer != null ? printer : PrintManager.getDefaultPrinterName());
    }
}
