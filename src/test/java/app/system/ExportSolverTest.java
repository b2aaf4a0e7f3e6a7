package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import app.constraint.ConstraintDialog;
import app.constraint.SolverDialog;
import app.editor.toolstate.AppLookup;
import app.editor2.SheetView;
import app.encoding.EncodingDialog2;
import app.encoding.ui.PdfExportProgressDialog;
import app.encoding.ui.PdfOptionsDialog;
import app.savedialog.SaveAsDialog;
import app.ui.InputField;
import app.ui.FormulaField;
import app.ui.SearchableList;
import emo.ss1.Sheet;

/** Solver (job 19) and PDF / encoded text export (job 21), each from its menu command. */
public class ExportSolverTest {

    /** Clicks the button later on the event thread (it may open a modal dialog, which blocks its click). */
    private static void clickLater(java.awt.Container window, String text) {
        javax.swing.SwingUtilities.invokeLater(() -> Program.button(window, text).doClick());
    }

    /** Job 19: Tools > Solver: maximise A2 = A1*(10-A1) by changing A1 with A1 <= 4: A1 becomes 4. */
    @Test
    public void solverPutsAnswerInChangingCells() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Program.type(view, "1");
            Program.type(view, "=A1*(10-A1)");
        });
        Program.command(app, 678);
        SolverDialog solver = Program.window(SolverDialog.class);
        onEdt(() -> {
            Program.field(solver, "设置目标单元格").setText("A2");
            Program.field(solver, "可变单元格").setText("A1");
        });
        clickLater(solver, "添加");
        ConstraintDialog constraint = Program.window(ConstraintDialog.class);
        onEdt(() -> {
            Program.all(constraint, FormulaField.class).get(0).setText("A1");
            Program.all(constraint, FormulaField.class).get(1).setText("4");
        });
        Program.click(constraint, "确定");
        Program.closed(constraint);
        clickLater(solver, "求解");
        Program.closed(solver);
        onEdt(() -> {
            assertEquals(4, ((Number) Program.valueOf(sheet, 0, 0)).doubleValue(), 1e-3);
            assertEquals(24, ((Number) Program.valueOf(sheet, 1, 0)).doubleValue(), 1e-2);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 21: File > Export as PDF (656) in a text document writes a PDF file with the document's text. */
    @Test
    public void pdfExportWritesFile() throws Exception {
        AppSystem app = Program.start();
        emo.doors.Document2 doc = Program.newDocument(app, 2);
        onEdt(() -> AppLookup.getActiveView(app).insertText("Hello", 0, 0, null));
        String pdf = exportPdf(app);
        // the text as the page's UCS-2 string
        assertTrue(pdf, pdf.startsWith("%PDF-") && pdf.contains("<00480065006C006C006F> Tj"));
        Program.close(app, doc);
    }

    /** Job 21: the same command in a spreadsheet (the sheets' branch of the export) writes the cells' text. */
    @Test
    public void pdfExportWritesSheet() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        onEdt(() -> Program.type((SheetView) app.getCurrentPage(), "Hello"));
        String pdf = exportPdf(app);
        assertTrue(pdf, pdf.startsWith("%PDF-") && pdf.contains("<00480065006C006C006F> Tj"));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Runs File > Export as PDF to a new file, closes the progress window once done; gives the file's content. */
    private static String exportPdf(AppSystem app) throws Exception {
        File target = new File(Files.createTempDirectory("pdf").toFile(), "hello.pdf");
        Program.command(app, 656);
        PdfOptionsDialog options = Program.window(PdfOptionsDialog.class);
        onEdt(() -> Program.all(options, InputField.class).get(0).setText(target.getPath()));
        clickLater(options, "确定");
        // the export runs on its own thread; its progress window offers 关闭 when done
        PdfExportProgressDialog progress = Program.window(PdfExportProgressDialog.class);
        for (int i = 0; i < 50 && !(target.exists() && read(target, StandardCharsets.ISO_8859_1).endsWith("%%EOF\n")); i++) {
            Thread.sleep(100);
        }
        Program.click(progress, "关闭");
        return read(target, StandardCharsets.ISO_8859_1);
    }

    /** Job 21: File > Save As, type 编码文本, in a text document: the text file is written in the encoding chosen (GBK). */
    @Test
    public void encodedTextIsWritten() throws Exception {
        AppSystem app = Program.start();
        emo.doors.Document2 doc = Program.newDocument(app, 2);
        onEdt(() -> AppLookup.getActiveView(app).insertText("Hello 中文", 0, 0, null));
        File target = new File(Files.createTempDirectory("enc").toFile(), "enc.txt");
        Program.command(app, 6);
        SaveAsDialog save = Program.window(SaveAsDialog.class);
        onEdt(() -> Program.field(save, "文件名").setText(target.getParent()));
        Program.click(save, save.defaultButton.getText());
        onEdt(() -> {
            for (javax.swing.JComboBox<?> box : Program.all(save, javax.swing.JComboBox.class)) {
                for (int i = 0; i < box.getItemCount(); i++) {
                    if ("编码文本".equals(String.valueOf(box.getItemAt(i)))) {
                        box.setSelectedIndex(i);
                    }
                }
            }
            Program.field(save, "文件名").setText(target.getName());
        });
        clickLater(save, save.defaultButton.getText());
        EncodingDialog2 encoding = Program.window(EncodingDialog2.class);
        // GBK in the dialog's list of encodings
        onEdt(() -> Program.all(encoding, SearchableList.class).get(0).setSelectedIndex(12));
        clickLater(encoding, "确定");
        Program.closed(encoding);
        Program.closed(save);
        assertEquals("Hello 中文", read(target, java.nio.charset.Charset.forName("GBK")));
        Program.close(app, doc);
    }

    private static String read(File file, java.nio.charset.Charset charset) throws java.io.IOException {
        return new String(Files.readAllBytes(file.toPath()), charset);
    }
}
