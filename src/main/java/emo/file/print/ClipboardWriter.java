package emo.file.print;

/**
 * The print job of the macro editor (print type 4, its 文件 > 打印(P)..., MacroFormMenu): copyTo
 * opens the macro print dialog (MacroPrintDialog), whose OK prints the code the editor handed the macro
 * model (its target object: a copy of the code window's text and selection), the whole module or,
 * with 选定区域, the selected text, its pages that 页码 names, on the printer and with the copies chosen.
 */
public class ClipboardWriter extends DocumentPrintJob {

    public ClipboardWriter(app.system.AppSystem a0, int a1) {
        super(a0, a1);
    }

    public void copyTo(java.awt.Frame a0, int a1) {
        new MacroPrintDialog(a0, this, a1).show();
    }

    public boolean print(java.awt.Frame frame, PrintSettings printSettings) {
        emo.macro.model.MacroModel model = app.editor.desktop.MacroEditorContext.getModel();
        Object code = model.getTargetObject();
        if (!(code instanceof javax.swing.text.Document)) {
            return false;
        }
        Object selected = ((app.editor.view.text.SelectionInfo) code).getSelectedText();
        try {
            javax.swing.text.Document doc = (javax.swing.text.Document) code;
            javax.swing.JTextArea text = new javax.swing.JTextArea(printSettings.isSelectedSlides() && selected != null
                    ? (String) selected : doc.getText(0, doc.getLength()));
            java.awt.print.PrinterJob job = java.awt.print.PrinterJob.getPrinterJob();
            job.setJobName(model.getCurrentItem() == null ? "" : model.getCurrentItem().getName());
            job.setPrintable(PrintRunner.inRange(text.getPrintable(null, null), printSettings));
            return PrintRunner.print(job, printSettings);
        } catch (Exception e) {
            app.system.ErrorLog.log(e);
            return false;
        }
    }
}
