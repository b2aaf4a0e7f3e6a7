package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import app.editor.FormulaValue;
import app.editor2.SheetView;
import app.formula.ColumnNames;
import app.savedialog.SaveAsDialog;
import emo.doors.AppDocument;

/** File > Save As of a new document, then what the document is after it: its name, path, title, Close and recent files. */
public class SaveAsCloseTest {

    /**
     * Job 1: a full path typed as the file name is taken; after Save As the document carries the file's name and
     * path and its window shows the name; a change after it is saved into that file when Close asks to save; the
     * recent files list the file and open it.
     */
    @Test
    public void saveAsThenClose() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newSheet(app).getDocument();
        onEdt(() -> Program.type((SheetView) app.getCurrentPage(), "55"));
        File target = new File(Files.createTempDirectory("saveas").toFile(), "budget.eio");
        app.savedialog.SaveAsDialog save = Program.open(app, 6, app.savedialog.SaveAsDialog.class);
        onEdt(() -> Program.field(save, "文件名").setText(target.getPath()));
        javax.swing.SwingUtilities.invokeLater(() -> save.defaultButton.doClick());
        Program.closed(save);
        Program.written(target);
        onEdt(() -> {
            assertEquals(target.getPath(), doc.getPath());
            assertEquals("budget.eio", doc.getName());
            assertEquals("budget.eio", app.getDocumentState().getFrames(doc, -1, null)[0].getTitleText());
            Program.type((SheetView) app.getCurrentPage(), "66");
        });
        // File > Close: "save the changes?" (Yes saves), into the file of Save As
        Program.command(app, 2);
        Program.click(Program.window(MessageDialog.class), "是(Y)");
        for (int i = 0; i < 50 && !new String(Files.readAllBytes(target.toPath()), "UTF-8").contains(">66<"); i++) {
            Thread.sleep(100);
        }
        assertTrue(new String(Files.readAllBytes(target.toPath()), "UTF-8").contains(">66<"));
        onEdt(() -> assertFalse(app.getDoorManager().getAllDocs().contains(doc)));
        // the recent files list holds the file; its entry (as the File menu's item runs it) opens the file
        onEdt(() -> {
            assertEquals(target.getPath(), app.getTextManager().getFileNames()[0]);
            java.util.List<?> items = (java.util.List<?>) app.getTextManager().createItemComponents(0);
            app.getTextManager().actionPerformed(new java.awt.event.ActionEvent(items.get(0), 1001, null));
        });
        AppDocument[] opened = new AppDocument[1];
        onEdt(() -> opened[0] = app.getDoorManager().getActiveDocument());
        assertEquals(target.getPath(), opened[0].getFilePath());
        assertEquals(66L, Program.valueOf((emo.ss1.Sheet) opened[0].getWorkbook().getSheet(0), 1, 0));
        Program.close(app, opened[0]);
    }

    /**
     * A name typed without an extension is saved with the chosen type's (the type list as it opens on the
     * own type, in a sheet); in a text document choosing a type gives the name its extension, and a bare name too.
     */
    @Test
    public void bareNameTakesTypeExtension() throws Exception {
        AppSystem app = Program.start();
        AppDocument sheet = Program.newSheet(app).getDocument();
        onEdt(() -> Program.type((SheetView) app.getCurrentPage(), "55"));
        File folder = Files.createTempDirectory("bare").toFile();
        Program.saveIn(Program.open(app, 6, SaveAsDialog.class), new File(folder, "plainbook"));
        assertTrue(Program.written(new File(folder, "plainbook.eio")).length() > 0);
        AppDocument text = Program.textDocument(app, "Hello");
        SaveAsDialog save = Program.open(app, 6, SaveAsDialog.class);
        onEdt(() -> {
            // the type list (保存类型): its item, as a user picks it
            for (javax.swing.JComboBox<?> types : Program.all(save, javax.swing.JComboBox.class)) {
                for (int i = 0; i < types.getItemCount(); i++) {
                    if (String.valueOf(types.getItemAt(i)).equals("Microsoft Word 2007/2010 文件")) {
                        types.setSelectedIndex(i);
                    }
                }
            }
            assertTrue(Program.field(save, "文件名").getText().endsWith(".docx"));
        });
        Program.saveIn(save, new File(folder, "plaintext"));
        assertTrue(Program.written(new File(folder, "plaintext.docx")).length() > 0);
        Program.close(app, text);
        Program.close(app, sheet);
    }

    /** A sheet saved as .xls (Excel 97-2003, through POI's HSSF) opens through File > Open with its values and formula. */
    @Test
    public void xlsWrittenAndOpened() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newSheet(app).getDocument();
        onEdt(() -> Program.typeColumn((SheetView) app.getCurrentPage(), "41", "xls text", "=A1*2"));
        File target = new File(Files.createTempDirectory("xls").toFile(), "book.xls");
        Program.saveAs(app, target);
        assertEquals(org.apache.poi.poifs.filesystem.FileMagic.OLE2, org.apache.poi.poifs.filesystem.FileMagic.valueOf(target));
        Program.close(app, doc);
        AppDocument opened = OpenFormatsTest.openByChooser(app, target);
        onEdt(() -> {
            emo.ss1.Sheet sheet = (emo.ss1.Sheet) opened.getWorkbook().getSheet(0);
            assertEquals(41.0, ((Number) Program.valueOf(sheet, 0, 0)).doubleValue(), 0);
            assertEquals("xls text", Program.valueOf(sheet, 1, 0));
            assertEquals(82.0, ((Number) Program.valueOf(sheet, 2, 0)).doubleValue(), 0);
            assertEquals("=A1*2", ColumnNames.toText((FormulaValue) sheet.getCellValue(2, 0), sheet, 2, 0));
        });
        Program.close(app, opened);
    }

    /** Save As Adobe PDF and 网页 of a sheet write files holding its cells (the PDF's text as UCS-2 hex). */
    @Test
    public void sheetSavedAsPdfAndWebPage() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newSheet(app).getDocument();
        onEdt(() -> Program.typeColumn((SheetView) app.getCurrentPage(), "Alpha", "12"));
        File folder = Files.createTempDirectory("pages").toFile();
        Program.saveAs(app, new File(folder, "book.pdf"));
        String pdf = new String(Files.readAllBytes(new File(folder, "book.pdf").toPath()), "ISO-8859-1");
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("<0041006C007000680061>") && pdf.contains("<00310032>"));
        Program.saveAs(app, new File(folder, "book.htm"));
        String page = new String(Files.readAllBytes(new File(folder, "book.htm").toPath()), "UTF-8");
        assertTrue(page, page.contains("Alpha") && page.contains("12"));
        Program.close(app, doc);
    }

    /**
     * What is typed into a field with completions stays typed. Save As 文件名, after sheet-01.xls and
     * sheet-02.xlsx: "s" is completed from the folder's files with the tail selected, and "sheet-03" typed on is saved
     * as sheet-03.xlsx; 查找内容: "5" and Down complete it from the history ("55") with the tail selected, "6" replaces it.
     */
    @Test
    public void typedTextStaysTyped() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newSheet(app).getDocument();
        onEdt(() -> Program.type((SheetView) app.getCurrentPage(), "55"));
        File folder = Files.createTempDirectory("typed").toFile();
        Program.saveAs(app, new File(folder, "sheet-01.xls"));
        Program.saveAs(app, new File(folder, "sheet-02.xlsx"));
        SaveAsDialog save = Program.open(app, 6, SaveAsDialog.class);
        onEdt(() -> Program.field(save, "文件名").setText(folder.getPath()));
        Program.click(save, save.defaultButton.getText());
        onEdt(() -> {
            javax.swing.text.JTextComponent field = Program.field(save, "文件名");
            keys(field, "s");
            assertTrue(field.getText(), field.getText().startsWith("sheet-0") && field.getSelectionStart() == 1
                    && field.getSelectionEnd() == field.getText().length());
            keys(field, "heet-03");
        });
        javax.swing.SwingUtilities.invokeLater(() -> save.defaultButton.doClick());
        Program.closed(save);
        assertTrue(Program.written(new File(folder, "sheet-03.xlsx")).length() > 0);
        onEdt(() -> assertEquals(new File(folder, "sheet-03.xlsx").getPath(), doc.getPath()));
        app.find.FindReplaceDialog find = Program.open(app, 51, app.find.FindReplaceDialog.class);
        // the find page's fields come in when the dialog's tabs first get the focus; where the focus stays elsewhere
        // (as on a loaded machine), the user clicks into the dialog, which gives it them
        for (int i = 0; i < 50 && Program.all(find, javax.swing.text.JTextComponent.class).isEmpty(); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            if (Program.all(find, javax.swing.text.JTextComponent.class).isEmpty()) {
                app.ui.TabbedPane tabs = Program.all(find, app.ui.TabbedPane.class).get(0);
                tabs.dispatchEvent(new java.awt.event.FocusEvent(tabs, java.awt.event.FocusEvent.FOCUS_GAINED));
            }
        });
        javax.swing.text.JTextComponent field = Program.field(find, "查找内容");
        onEdt(() -> field.setText("55"));
        Program.click(find, "查找下一个");
        // the user goes back into the field (the find left the focus in the sheet) and types
        onEdt(() -> field.requestFocus());
        for (int i = 0; i < 50 && !field.hasFocus(); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            field.setText("");
            keys(field, "5\u2193");
            assertEquals("55", field.getText());
            assertEquals("5", field.getSelectedText());
            keys(field, "6");
            assertEquals("56", field.getText());
            field.setText("");
        });
        Program.click(find, "取消");
        Program.closed(find);
        Program.close(app, doc);
    }

    /**
     * A text saved through Save As with the type left at the program's own and the name typed "notes.txt"
     * is written as plain text (as File > Save then writes it); its tab is titled notes.txt.
     */
    @Test
    public void ownTypeTxtNameWritten() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.textDocument(app, "First line\nSecond line");
        File target = new File(Files.createTempDirectory("notes").toFile(), "notes.txt");
        Program.saveAs(app, target);
        assertEquals("First line\r\nSecond line", new String(Files.readAllBytes(target.toPath()), "UTF-8").trim());
        onEdt(() -> assertTrue(app.getDocumentState().activeFrame.getTitle(), app.getDocumentState().activeFrame.getTitle().startsWith("notes.txt - ")));
        Program.close(app, doc);
    }

    /** Types the keys into the field as a keyboard gives them (press, character, release); \u2193 is the Down arrow. */
    private static void keys(javax.swing.text.JTextComponent field, String keys) {
        for (char c : keys.toCharArray()) {
            boolean down = c == '\u2193';
            int code = down ? KeyEvent.VK_DOWN : KeyEvent.getExtendedKeyCodeForChar(c);
            long time = System.currentTimeMillis();
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, time, 0, code, down ? KeyEvent.CHAR_UNDEFINED : c));
            if (!down) {
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, time, 0, KeyEvent.VK_UNDEFINED, c));
            }
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, time, 0, code, down ? KeyEvent.CHAR_UNDEFINED : c));
        }
    }
}
