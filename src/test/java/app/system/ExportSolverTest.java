package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import app.constraint.ConstraintDialog;
import app.constraint.SolverDialog;
import app.editor2.SheetView;
import app.encoding.SaveEncodingDialog;
import app.savedialog.SaveAsDialog;
import app.ui.FormulaField;
import app.ui.SearchableList;
import emo.ss1.Sheet;

/** Solver (job 19) and PDF / encoded text export (job 21), each from its menu command. */
public class ExportSolverTest {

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
        SolverDialog solver = Program.open(app, 678, SolverDialog.class);
        onEdt(() -> {
            Program.field(solver, "设置目标单元格").setText("A2");
            Program.field(solver, "可变单元格").setText("A1");
        });
        Program.clickLater(solver, "添加");
        ConstraintDialog constraint = Program.window(ConstraintDialog.class);
        onEdt(() -> {
            Program.all(constraint, FormulaField.class).get(0).setText("A1");
            Program.all(constraint, FormulaField.class).get(1).setText("4");
        });
        Program.ok(constraint);
        Program.clickLater(solver, "求解");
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
        emo.doors.AppDocument doc = Program.textDocument(app, "Hello");
        String pdf = read(Program.exportPdf(app), StandardCharsets.ISO_8859_1);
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
        String pdf = read(Program.exportPdf(app), StandardCharsets.ISO_8859_1);
        assertTrue(pdf, pdf.startsWith("%PDF-") && pdf.contains("<00480065006C006C006F> Tj"));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * The same command in a presentation of two titled slides writes each slide's texts on its page: the README's
     * extractor gives the first title on page 1 and the second on page 2.
     */
    @Test
    public void pdfExportWritesSlides() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        MediaFormatsTest.typeTitle(app, "演示标题 Deck Nine");
        Program.command(app, 477);
        MediaFormatsTest.typeTitle(app, "第二页 Second Beta");
        String extracted = Program.extracted(Program.exportPdf(app), "Second Beta");
        String[] pages = extracted.split("<!----- Page \\d Text ----->");
        assertEquals(extracted, 3, pages.length);
        assertTrue(extracted, pages[1].contains("演示标题 Deck Nine") && !pages[1].contains("Second Beta"));
        assertTrue(extracted, pages[2].contains("第二页 Second Beta"));
        Program.close(app, doc);
    }

    /** Job 21: File > Save As, type 编码文本, in a text document: the text file is written in the encoding chosen (GBK). */
    @Test
    public void encodedTextIsWritten() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "Hello 中文");
        File target = new File(Files.createTempDirectory("enc").toFile(), "enc.txt");
        SaveAsDialog save = Program.open(app, 6, SaveAsDialog.class);
        SaveEncodingDialog encoding = saveEncoded(save, target);
        // GBK in the dialog's list of encodings
        onEdt(() -> Program.all(encoding, SearchableList.class).get(0).setSelectedIndex(12));
        Program.clickLater(encoding, "确定");
        Program.closed(encoding);
        Program.closed(save);
        assertEquals("Hello 中文", read(target, java.nio.charset.Charset.forName("GBK")));
        Program.close(app, doc);
    }

    /** In the Save As dialog: the target's folder, type 编码文本, the target's name, then 保存; gives the encoding dialog it opens. */
    private static SaveEncodingDialog saveEncoded(SaveAsDialog save, File target) throws Exception {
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
        Program.clickLater(save, save.defaultButton.getText());
        return Program.window(SaveEncodingDialog.class);
    }

    private static String read(File file, java.nio.charset.Charset charset) throws java.io.IOException {
        return new String(Files.readAllBytes(file.toPath()), charset);
    }

    /** Job 21: File > Save As, type 编码文本: 取消 in the encoding dialog closes it, and no file is written. */
    @Test
    public void encodedTextCancelled() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "Hello 中文");
        File target = new File(Files.createTempDirectory("enc").toFile(), "cancelled.txt");
        SaveAsDialog save = Program.open(app, 6, SaveAsDialog.class);
        SaveEncodingDialog encoding = saveEncoded(save, target);
        Program.clickLater(encoding, "取消");
        Program.closed(encoding);
        Program.closed(save);
        assertFalse(target.exists());
        Program.close(app, doc);
    }
}
