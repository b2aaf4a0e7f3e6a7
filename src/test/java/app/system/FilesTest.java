package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JTabbedPane;

import org.junit.Test;

import app.actions.CellFormatActions;
import app.actions.StyleSet;
import app.editor.FormulaValue;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.editor2.SheetView;
import app.find.MoveSheetDialog;
import app.font.dialog.FormatDialog;
import app.formula.ColumnNames;
import app.ui.AutoCompleteComboBox;
import app.ui.SearchableList;
import emo.doors.AppDocument;
import emo.ss.dialog.format.FormatCellsDialog;
import emo.ss.dialog.format.LinkWarningDialog;

/** The files area's jobs: Save of an opened file, Save As in other formats, Go To's references, the file converter. */
public class FilesTest {

    /**
     * File > Save (4) of a document opened from disk (an .xlsx) writes its own file in its format, which reads back with
     * the change; versions (File > 版本..., 8) are for the own format only.
     */
    @Test
    public void openedFileSaved() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = savedSheet(app, "11", "opened.xlsx");
        File target = new File(doc.getPath());
        onEdt(() -> assertFalse(app.systemConfig.getAction(8).isEnabled()));
        Program.close(app, doc);
        AppDocument opened = OpenFormatsTest.openByChooser(app, target);
        long written = target.lastModified();
        Thread.sleep(1000);
        onEdt(() -> Program.type((SheetView) app.getCurrentPage(), "22"));
        Program.command(app, 4);
        for (int i = 0; i < 50 && target.lastModified() == written; i++) {
            Thread.sleep(100);
        }
        // File > Close (2) asks nothing: the changes are in the file
        Program.command(app, 2);
        for (int i = 0; i < 50 && app.getDoorManager().getAllDocs().contains(opened); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> assertFalse(app.getDoorManager().getAllDocs().contains(opened)));
        assertTrue(new String(Files.readAllBytes(target.toPath()), "ISO-8859-1").startsWith("PK"));
        AppDocument again = OpenFormatsTest.openByChooser(app, target);
        assertEquals(22.0, ((Number) Program.valueOf((emo.ss1.Sheet) again.getWorkbook().getSheet(0), 0, 0)).doubleValue(), 0);
        Program.close(app, again);
    }

    /**
     * File > Save As (6) in another format than the own (.uos): the document takes the file's name, its window's title
     * shows it and nothing is left to save.
     */
    @Test
    public void saveAsUosRenames() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = savedSheet(app, "7", "plan.uos");
        onEdt(() -> {
            assertEquals("plan.uos", doc.getName());
            assertEquals("plan.uos", app.getDocumentState().getFrames(doc, -1, null)[0].getTitleText());
            assertFalse(doc.isModified());
        });
        Program.close(app, doc);
    }

    /**
     * Edit > 定位... (53) with the reference Q$$9 (a '$' that starts no reference) is refused with the message of the
     * dialog's other bad references.
     */
    @Test
    public void goToBadReferenceRefused() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        app.find.FindReplaceDialog dialog = Program.open(app, 53, app.find.FindReplaceDialog.class);
        onEdt(() -> Program.field(dialog, "输入单元格").setText("Q$$9"));
        Program.clickLater(dialog, "确定");
        MessageDialog refused = Program.window(MessageDialog.class);
        StringBuilder said = new StringBuilder();
        onEdt(() -> Program.all(refused, javax.swing.text.JTextComponent.class).forEach(t -> said.append(t.getText())));
        Program.ok(refused);
        assertEquals("引用无效，请输入有效的单元格引用。", said.toString());
        onEdt(() -> {
            assertTrue(dialog.isShowing());
            assertEquals(0, sheet.getActiveRow());
        });
        Program.click(dialog, "取消");
        Program.closed(dialog);
        Program.close(app, sheet.getDocument());
    }

    /** Edit > 定位... (53) with C5 selects C5; 定位 opened again lists $C$5, the place gone to, among its references. */
    @Test
    public void goToListsReferenceGoneTo() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        app.find.FindReplaceDialog dialog = Program.open(app, 53, app.find.FindReplaceDialog.class);
        onEdt(() -> Program.field(dialog, "输入单元格").setText("C5"));
        Program.click(dialog, "确定");
        Program.closed(dialog);
        onEdt(() -> assertEquals(4, sheet.getActiveRow()));
        app.find.FindReplaceDialog again = Program.open(app, 53, app.find.FindReplaceDialog.class);
        onEdt(() -> {
            javax.swing.ListModel<?> refs = Program.all(again, SearchableList.class).get(0).getModel();
            java.util.List<Object> shown = new java.util.ArrayList<>();
            for (int i = 0; i < refs.getSize(); i++) {
                shown.add(refs.getElementAt(i));
            }
            assertTrue(String.valueOf(shown), shown.contains("$C$5"));
        });
        Program.click(again, "取消");
        Program.closed(again);
        Program.close(app, sheet.getDocument());
    }

    /**
     * The file converter (emo.convert.FileConvertFrame, started by its main; here over the running office): the .xlsx of
     * the source folder goes into the target folder as .eio, which opens with its values; a file of neither side is
     * skipped.
     */
    @Test
    public void converterConvertsFolder() throws Exception {
        AppSystem app = Program.start();
        File source = Files.createTempDirectory("convert").toFile();
        File target = new File(source.getParentFile(), source.getName() + "-out");
        try (org.apache.poi.xssf.usermodel.XSSFWorkbook book = new org.apache.poi.xssf.usermodel.XSSFWorkbook();
                java.io.OutputStream out = new java.io.FileOutputStream(new File(source, "sales.xlsx"))) {
            book.createSheet("Data").createRow(0).createCell(0).setCellValue(42);
            book.write(out);
        }
        Files.write(new File(source, "notes.txt").toPath(), "notes".getBytes("UTF-8"));
        emo.convert.FileConvertFrame[] frame = new emo.convert.FileConvertFrame[1];
        try {
            onEdt(() -> {
                frame[0] = new emo.convert.FileConvertFrame();
                java.util.List<app.ui.AutoCompleteComboBox> paths = Program.all(frame[0], app.ui.AutoCompleteComboBox.class);
                paths.get(0).getEditor().setItem(source.getPath());
                paths.get(1).getEditor().setItem(target.getPath());
            });
            Program.clickLater(frame[0], "转换");
            javax.swing.JDialog summary = Program.window(javax.swing.JDialog.class);
            onEdt(() -> assertTrue(Program.all(summary, javax.swing.JLabel.class).get(0).getText().contains("已转换: 1<br>失败: 0<br>跳过: 1")));
        } finally {
            AppSystem.exiting = false;
            onEdt(() -> frame[0].dispose());
        }
        AppDocument opened = OpenFormatsTest.openByChooser(app, new File(target, "sales.eio"));
        assertEquals(42.0, ((Number) Program.valueOf((emo.ss1.Sheet) opened.getWorkbook().getSheet(0), 0, 0)).doubleValue(), 0);
        Program.close(app, opened);
    }

    /**
     * A sheet copied (Edit > 移动或复制工作表, 45) from book B into book A keeps its formula's reference to B's sheet in
     * A's own format and in .xlsx; A opened when B's file is gone warns that its links cannot be updated, and 继续 opens it
     * with the value saved with the link.
     */
    @Test
    public void lostLinkWarned() throws Exception {
        AppSystem app = Program.start();
        AppDocument a = Program.newSheet(app).getDocument();
        AppDocument b = savedSheet(app, "=工作表2!A1+5", "B.eio");
        MoveSheetDialog dialog = Program.open(app, 45, MoveSheetDialog.class);
        onEdt(() -> {
            Program.button(dialog, "创建副本").doClick();
            Program.all(dialog, AutoCompleteComboBox.class).get(0).setSelectedItem(a.getName());
        });
        Program.ok(dialog);
        String formula = "='" + new File(b.getPath()).getParent() + File.separator + "[B.eio]工作表2'!A1+5";
        Program.close(app, b);
        assertTrue(new File(b.getPath()).delete());
        File dir = Files.createTempDirectory("links").toFile();
        onEdt(() -> app.getDocumentState().getFrames(a, -1, null)[0].setSelected(true));
        Program.saveAs(app, new File(dir, "A.eio"));
        Program.saveAs(app, new File(dir, "A.xlsx"));
        Program.close(app, a);
        for (String name : new String[] {"A.eio", "A.xlsx"}) {
            File file = new File(dir, name);
            javax.swing.SwingUtilities.invokeLater(() -> app.fileHandler.open(file.getPath(), 0, 1, null));
            LinkWarningDialog warning = Program.window(LinkWarningDialog.class);
            Program.click(warning, "继续");
            Program.closed(warning);
            AppDocument[] opened = new AppDocument[1];
            for (int i = 0; i < 50 && (opened[0] == null || !file.getPath().equals(opened[0].getPath())); i++) {
                Thread.sleep(100);
                onEdt(() -> opened[0] = app.getDoorManager().getActiveDocument());
            }
            onEdt(() -> {
                emo.ss1.Sheet copy = (emo.ss1.Sheet) opened[0].getWorkbook().getSheet(0);
                assertEquals(formula, ColumnNames.toText((FormulaValue) copy.getCellValue(0, 0), copy, 0, 0));
                // the value saved with the link, not #REF!
                assertEquals(5.0, ((Number) Program.valueOf(copy, 0, 0)).doubleValue(), 0);
            });
            Program.close(app, opened[0]);
        }
    }

    /**
     * File > 版本... (8) of an .eio: the versions saved with notes are written with the document by Save and listed again
     * after reopen; 打开 on the older one opens it in a window of its own with its own content.
     */
    @Test
    public void versionsReadBackAfterReopen() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = savedSheet(app, "1", "versions.eio");
        File target = new File(doc.getPath());
        app.dialog3.AppDialog versions = Program.open(app, 8, app.dialog3.AppDialog.class);
        saveVersion(versions, "first");
        Program.click(versions, "关闭");
        Program.closed(versions);
        onEdt(() -> Program.type((SheetView) app.getCurrentPage(), "2"));
        versions = Program.open(app, 8, app.dialog3.AppDialog.class);
        saveVersion(versions, "second");
        Program.click(versions, "关闭");
        Program.closed(versions);
        long written = target.lastModified();
        Thread.sleep(1000);
        Program.command(app, 4);
        for (int i = 0; i < 50 && target.lastModified() == written; i++) {
            Thread.sleep(100);
        }
        Program.close(app, doc);
        AppDocument opened = OpenFormatsTest.openByChooser(app, target);
        app.dialog3.AppDialog again = Program.open(app, 8, app.dialog3.AppDialog.class);
        onEdt(() -> {
            javax.swing.JList<?> list = Program.all(again, javax.swing.JList.class).get(0);
            assertEquals(2, list.getModel().getSize());
            assertTrue(String.valueOf(list.getModel().getElementAt(0)).endsWith("second"));
            assertTrue(String.valueOf(list.getModel().getElementAt(1)).endsWith("first"));
            list.setSelectedIndex(1);
        });
        Program.click(again, "打开");
        Program.closed(again);
        AppDocument first = app.getDoorManager().getActiveDocument();
        onEdt(() -> {
            assertTrue(first != opened && app.getDocumentState().countFrames(first, -1, null) > 0);
            // the "2" typed after the first version went into A2 (Enter had moved down from A1)
            assertEquals(1.0, ((Number) Program.valueOf((emo.ss1.Sheet) first.getWorkbook().getSheet(0), 0, 0)).doubleValue(), 0);
            assertEquals(null, Program.valueOf((emo.ss1.Sheet) first.getWorkbook().getSheet(0), 1, 0));
            assertEquals(2.0, ((Number) Program.valueOf((emo.ss1.Sheet) opened.getWorkbook().getSheet(0), 1, 0)).doubleValue(), 0);
        });
        Program.close(app, first);
        Program.close(app, opened);
    }

    /**
     * A sheet formatted from its menus (column B widened by 格式 > 列 > 列宽..., A1:C1 merged with a red fill in Format
     * Cells, bold), saved as .eio, closed and opened again: the merge, fill, bold and width are there and shown.
     */
    @Test
    public void formatsKeptInOwnFormat() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> Program.key(view, KeyEvent.VK_RIGHT, 0));
        MenuBarTest.clickPath(app, "格式/列/列宽...");
        emo.ss.dialog.format.ValueInputDialog width = Program.window(emo.ss.dialog.format.ValueInputDialog.class);
        onEdt(() -> Program.field(width, "列宽(C)").setText("5.00"));
        Program.ok(width);
        onEdt(() -> {
            Program.key(view, KeyEvent.VK_LEFT, 0);
            Program.type(view, "Title");
            Program.key(view, KeyEvent.VK_UP, 0);
            Program.key(view, KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK);
            Program.key(view, KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK);
        });
        FormatCellsDialog dialog = Program.open(app, 141, FormatCellsDialog.class);
        Program.click(dialog, "合并单元格");
        onEdt(() -> {
            JTabbedPane pages = Program.all(dialog, JTabbedPane.class).get(0);
            pages.setSelectedIndex(pages.indexOfTab("图案"));
            Program.all(dialog, JButton.class).stream().filter(b -> Color.red.equals(b.getBackground())).findFirst().get().doClick();
        });
        Program.ok(dialog);
        onEdt(() -> new CellFormatActions(view).setBold(true));
        int wide = sheet.getColumnWidth(1);
        File target = new File(Files.createTempDirectory("formats").toFile(), "formats.eio");
        Program.saveAs(app, target);
        Program.close(app, sheet.getDocument());
        AppDocument opened = OpenFormatsTest.openByChooser(app, target);
        onEdt(() -> {
            emo.ss1.Sheet read = (emo.ss1.Sheet) opened.getWorkbook().getSheet(0);
            assertEquals(2, read.getMergedRange(0, 1).getEndCol());
            assertTrue(read.getStyleAt(0, 0).bold);
            assertEquals(Color.red, read.getStyleAt(0, 0).fillColor);
            assertEquals(wide, read.getColumnWidth(1));
            SheetView shown = (SheetView) app.getCurrentPage();
            assertTrue(wide > 72 && shown.getCellRect(1, 1).width > 2 * shown.getCellRect(1, 2).width);
        });
        Program.close(app, opened);
    }

    /**
     * "Plain start and BOLDWORD here" ⏎ "Second para", BOLDWORD made bold and 20 pt with 格式 > 字体... (138),
     * saved as .eio, closed and opened again: BOLDWORD is bold and 20 pt (and as wide as shown before), the paragraph
     * end is kept.
     */
    @Test
    public void textFormatsKeptInOwnFormat() throws Exception {
        AppSystem app = Program.start();
        String text = "Plain start and BOLDWORD here\rSecond para";
        AppDocument doc = Program.textDocument(app, text);
        float[] widths = new float[2];
        onEdt(() -> {
            widths[0] = AppLookup.getActiveView(app).getTextWidth(16, 24, false);
            AppLookup.getActiveView(app).setSelection(16, 24);
        });
        FormatDialog dialog = Program.open(app, 138, FormatDialog.class);
        onEdt(() -> {
            Program.field(dialog, "字号").setText("20");
            Program.all(dialog, SearchableList.class).stream().filter(list -> "加粗".equals(list.getModel().getElementAt(1)))
                    .findFirst().get().setSelectedIndex(1);
        });
        Program.ok(dialog);
        onEdt(() -> widths[1] = AppLookup.getActiveView(app).getTextWidth(16, 24, false));
        File target = new File(Files.createTempDirectory("text").toFile(), "formats.eio");
        Program.saveAs(app, target);
        Program.close(app, doc);
        AppDocument opened = OpenFormatsTest.openByChooser(app, target);
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            StyleSet keys = new StyleSet(null);
            assertEquals(text, view.getContext().getText(0, view.getContext().getLength(0)));
            assertEquals(text, view.getText());
            assertEquals(Font.BOLD, keys.getFontStyle(view.getContext().getItemAt(20).getStyle()));
            assertEquals(20f, keys.getFontSize(view.getContext().getItemAt(20).getStyle()), 0f);
            assertFalse(view.getContext().getItemAt(2).getStyle().hasValue(3));
            assertTrue(widths[1] > 1.5f * widths[0]);
            assertEquals(widths[1], view.getTextWidth(16, 24, false), 0.01f);
        });
        Program.close(app, opened);
    }

    /** 立即保存 of the versions dialog with the note typed as a user types it. */
    static void saveVersion(app.dialog3.AppDialog versions, String text) throws Exception {
        Program.clickLater(versions, "立即保存");
        app.dialog3.VersionNoteDialog note = Program.window(app.dialog3.VersionNoteDialog.class);
        onEdt(() -> {
            javax.swing.text.JTextComponent field = Program.all(note, javax.swing.text.JTextComponent.class).get(0);
            for (char c : text.toCharArray()) {
                field.dispatchEvent(new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_TYPED,
                        System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_UNDEFINED, c));
            }
        });
        Program.ok(note);
    }

    /** A new spreadsheet holding the text in A1, saved with File > Save As under the name in a new folder. */
    private static AppDocument savedSheet(AppSystem app, String text, String name) throws Exception {
        AppDocument doc = Program.newSheet(app).getDocument();
        onEdt(() -> Program.type((SheetView) app.getCurrentPage(), text));
        Program.saveAs(app, new File(Files.createTempDirectory("files").toFile(), name));
        return doc;
    }
}
