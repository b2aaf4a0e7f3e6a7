package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import app.editor.FormulaValue;
import app.editor.toolstate.AppLookup;
import app.editor2.SheetView;
import app.formula.ColumnNames;
import emo.doors.AppDocument;

/** Files of the other formats the program writes or reads, opened through File > Open. */
public class OpenFormatsTest {

    /** Opens the file as File > Open (command 1) does, through its chooser; gives the document opened (in its window). */
    static AppDocument openByChooser(AppSystem app, File file) throws Exception {
        return openByChooser(app, file, () -> { });
    }

    /** Opens the file through File > Open's chooser, answering the dialogs the open shows with the step. */
    static AppDocument openByChooser(AppSystem app, File file, Program.Step dialogs) throws Exception {
        Program.command(app, 1);
        javax.swing.JFileChooser open = Program.fileChooser();
        // later: the open may show a modal dialog
        javax.swing.SwingUtilities.invokeLater(() -> {
            open.setSelectedFile(file);
            open.approveSelection();
        });
        dialogs.run();
        AppDocument[] opened = new AppDocument[1];
        for (int i = 0; i < 100 && (opened[0] == null || !file.getPath().equals(opened[0].getPath())); i++) {
            Thread.sleep(100);
            onEdt(() -> opened[0] = app.getDoorManager().getActiveDocument());
        }
        assertEquals(file.getPath(), opened[0].getPath());
        // shown in its window
        onEdt(() -> assertTrue(app.getDocumentState().getFrames(opened[0], -1, null).length > 0));
        return opened[0];
    }

    /** Job 44: a spreadsheet saved with Save As as .uos (the dialog's UOF 2.0 type) opens with its values. */
    @Test
    public void uosRoundTrip() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newSheet(app).getDocument();
        onEdt(() -> Program.typeColumn((SheetView) app.getCurrentPage(), "hello", "42"));
        File target = new File(Files.createTempDirectory("uos").toFile(), "book.uos");
        Program.saveAs(app, target);
        assertTrue(new String(Files.readAllBytes(target.toPath()), "UTF-8").contains("vnd.uof.spreadsheet"));
        Program.close(app, doc);
        AppDocument opened = openByChooser(app, target);
        onEdt(() -> {
            assertEquals("hello", opened.getWorkbook().getSheet(0).getCellValue(0, 0));
            assertEquals(42.0, ((Number) opened.getWorkbook().getSheet(0).getCellValue(1, 0)).doubleValue(), 0);
        });
        Program.close(app, opened);
    }

    /** Job 44: a .docx written by Save As opens through File > Open in its window, named after its file, with its text. */
    @Test
    public void docxOpensNamed() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.textDocument(app, "Hello");
        File target = new File(Files.createTempDirectory("docx").toFile(), "letter.docx");
        Program.saveAs(app, target);
        Program.close(app, doc);
        AppDocument opened = openByChooser(app, target);
        onEdt(() -> {
            assertEquals("letter.docx", opened.getName());
            assertTrue(app.getDocumentState().getFrames(opened, -1, null)[0].getTitleText().startsWith("letter.docx"));
            assertEquals("Hello", AppLookup.getActiveView(app).getText());
        });
        Program.close(app, opened);
    }

    /**
     * Job 44: an .xlsx whose formula cell has no computed value (as a program that does not compute writes it) opens
     * with the formula computed; Save As .xlsx keeps the formula.
     */
    @Test
    public void xlsxFormulaComputed() throws Exception {
        AppSystem app = Program.start();
        File file = new File(Files.createTempDirectory("xlsx").toFile(), "sum.xlsx");
        try (org.apache.poi.xssf.usermodel.XSSFWorkbook book = new org.apache.poi.xssf.usermodel.XSSFWorkbook();
                java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            org.apache.poi.ss.usermodel.Row row = book.createSheet("Data").createRow(0);
            row.createCell(0).setCellValue(5);
            row.createCell(1).setCellValue(6);
            row.createCell(2).setCellFormula("A1+B1");
            book.write(out);
        }
        AppDocument opened = openByChooser(app, file);
        onEdt(() -> {
            emo.ss1.Sheet sheet = (emo.ss1.Sheet) opened.getWorkbook().getSheet(0);
            assertEquals(11.0, ((Number) Program.valueOf(sheet, 0, 2)).doubleValue(), 0);
            assertEquals("=A1+B1", ColumnNames.toText((FormulaValue) sheet.getCellValue(0, 2), sheet, 0, 2));
        });
        File copy = new File(file.getParentFile(), "copy.xlsx");
        Program.saveAs(app, copy);
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(copy)) {
            String xml = new String(zip.getInputStream(zip.getEntry("xl/worksheets/sheet1.xml")).readAllBytes(), "UTF-8");
            assertTrue(xml, xml.contains("<f>A1+B1</f>"));
        }
        Program.close(app, opened);
    }

    /** A sheet saved as CSV holds its cells' texts (a formula's value); File > Open of the .csv opens a sheet, a cell a value. */
    @Test
    public void csvRoundTrip() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newSheet(app).getDocument();
        onEdt(() -> Program.typeColumn((SheetView) app.getCurrentPage(), "Alpha", "12", "=A2*2"));
        File target = new File(Files.createTempDirectory("csv").toFile(), "book.csv");
        Program.saveIn(Program.open(app, 6, app.savedialog.SaveAsDialog.class), target);
        // the file takes one sheet: the question whether to save only the active one
        Program.click(Program.window(MessageDialog.class), "是(Y)");
        onEdt(() -> { });
        assertEquals("Alpha\r\n12\r\n24\r\n\r\n", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
        Program.close(app, doc);
        AppDocument opened = openByChooser(app, target);
        onEdt(() -> {
            emo.ss1.Sheet sheet = (emo.ss1.Sheet) opened.getWorkbook().getSheet(0);
            assertEquals("Alpha", sheet.getCellValue(0, 0));
            assertEquals(24.0, ((Number) sheet.getCellValue(2, 0)).doubleValue(), 0);
        });
        Program.close(app, opened);
    }

    /** Saves the sheet with Save As as a .dbf of the name (DBF 4), closes it, and opens the file through File > Open; gives the document opened. */
    private static AppDocument dbfReopened(AppSystem app, AppDocument doc, String name) throws Exception {
        File target = new File(Files.createTempDirectory("dbf").toFile(), name);
        Program.saveIn(Program.open(app, 6, app.savedialog.SaveAsDialog.class), target);
        // the notice that only the active sheet is written, then the one that the file is written
        Program.click(Program.window(MessageDialog.class), "确定");
        Program.click(Program.window(MessageDialog.class), "否(N)");
        onEdt(() -> { });
        Program.close(app, doc);
        return openByChooser(app, target);
    }

    /** A sheet saved as DBF 4 reopens through File > Open as a sheet: its field names in row 1, its records below. */
    @Test
    public void dbfReopens() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newSheet(app).getDocument();
        onEdt(() -> Program.typeTable((SheetView) app.getCurrentPage(), new String[][] {{"Name", "Qty"}, {"alpha", "11"}, {"beta", "22"}}));
        AppDocument opened = dbfReopened(app, doc, "list.dbf");
        onEdt(() -> {
            emo.ss1.Sheet sheet = (emo.ss1.Sheet) opened.getWorkbook().getSheet(0);
            assertEquals("QTY", sheet.getCellValue(0, 1));
            assertEquals("beta", sheet.getCellValue(2, 0));
            assertEquals(22.0, ((Number) sheet.getCellValue(2, 1)).doubleValue(), 0);
        });
        Program.close(app, opened);
    }

    /** A sheet whose field name is Chinese, saved as DBF 4, reopens with that name (written in GBK) in row 1 and every record. */
    @Test
    public void dbfChineseFieldName() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newSheet(app).getDocument();
        onEdt(() -> Program.typeColumn((SheetView) app.getCurrentPage(), "名称Alpha", "12", "30", "72", "Total Beta"));
        AppDocument opened = dbfReopened(app, doc, "names.dbf");
        onEdt(() -> {
            emo.ss1.Sheet sheet = (emo.ss1.Sheet) opened.getWorkbook().getSheet(0);
            assertEquals("名称ALPHA", sheet.getCellValue(0, 0));
            assertEquals("12", sheet.getCellValue(1, 0));
            assertEquals("Total Beta", sheet.getCellValue(4, 0));
        });
        Program.close(app, opened);
    }

    /** A UTF-8 .txt with its byte-order mark opens through File > Open without the mark, in the preview and the text. */
    @Test
    public void utf8MarkLeftOut() throws Exception {
        AppSystem app = Program.start();
        AppDocument opened = openText(app, "marked.txt", "\uFEFFHello\r\nWorld", encoding -> onEdt(() -> assertTrue(Program.all(encoding,
                app.ui.TextLabel.class).stream().filter(area -> !area.isEditable()).findFirst().get().getText().startsWith("Hello"))));
        onEdt(() -> {
            assertEquals("Hello\nWorld", AppLookup.getActiveView(app).getContext().getText(0, 11));
            assertEquals("Hello\nWorld", AppLookup.getActiveView(app).getText());
        });
        Program.close(app, opened);
    }

    interface EncodingStep {
        void run(app.encoding.EncodingDialog encoding) throws Exception;
    }

    /** A new .txt of the name holding the text (UTF-8) opened through File > Open: the step on its encoding dialog, then OK. */
    private static AppDocument openText(AppSystem app, String name, String text, EncodingStep step) throws Exception {
        File file = new File(Files.createTempDirectory("txt").toFile(), name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return openByChooser(app, file, () -> {
            app.encoding.EncodingDialog encoding = Program.window(app.encoding.EncodingDialog.class);
            step.run(encoding);
            Program.ok(encoding);
        });
    }

    /** A .txt opened with 打开到 电子表格 in its encoding dialog opens as a sheet, a line a row, a tab-separated field a cell. */
    @Test
    public void textOpensAsSheet() throws Exception {
        AppSystem app = Program.start();
        AppDocument opened = openText(app, "table.txt", "Own\tValue\r\nalpha\t11\r\n", encoding -> Program.click(encoding, "电子表格"));
        onEdt(() -> {
            emo.ss1.Sheet sheet = (emo.ss1.Sheet) opened.getWorkbook().getSheet(0);
            assertEquals("Value", sheet.getCellValue(0, 1));
            assertEquals(11.0, ((Number) sheet.getCellValue(1, 1)).doubleValue(), 0);
        });
        Program.close(app, opened);
    }

    /** A .csv whose lines end in a line feed alone (a row ending in an empty field, a blank line) opens a line a row. */
    @Test
    public void csvLineFeedEnds() throws Exception {
        AppSystem app = Program.start();
        File file = new File(Files.createTempDirectory("csv").toFile(), "unix.csv");
        Files.write(file.toPath(), "Name,Qty\nalpha,\n\nbeta,22\n".getBytes("UTF-8"));
        AppDocument opened = openByChooser(app, file);
        onEdt(() -> {
            emo.ss1.Sheet sheet = (emo.ss1.Sheet) opened.getWorkbook().getSheet(0);
            assertEquals("alpha", sheet.getCellValue(1, 0));
            assertEquals("beta", sheet.getCellValue(3, 0));
            assertEquals(22.0, ((Number) sheet.getCellValue(3, 1)).doubleValue(), 0);
        });
        Program.close(app, opened);
    }
}
