package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

import app.editor2.SheetView;
import app.export.wizard.ExportWizardDialog;
import app.export.wizard.FieldPropertyDialog;
import app.savedialog.SaveAsDialog;
import emo.ss1.Sheet;

/** The file format jobs (21 export, 44 UOF), each in a new spreadsheet made as File > New makes it. */
public class FileFormatsTest {

    /** Types the texts down column A from A1 (as a user does). */
    private static void typeColumn(SheetView view, String... texts) {
        for (String text : texts) {
            Program.type(view, text);
        }
    }

    /** Job 21: Data > Export (wizard) writes the list as a dBase file with its values. */
    @Test
    public void exportWizardWritesDbf() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        onEdt(() -> typeColumn((SheetView) app.getCurrentPage(), "Fruit", "apple", "pear"));
        File target = new File(Files.createTempDirectory("export").toFile(), "fruit.dbf");
        ExportWizardDialog wizard = Program.open(app, 761, ExportWizardDialog.class);
        Program.click(wizard, "下一步");
        // the save dialog the wizard's finish opens is modal: the click waits for nothing
        Program.clickLater(wizard, "完成");
        SaveAsDialog save = Program.window(SaveAsDialog.class);
        // the folder first (the dialog opens it), then the name
        onEdt(() -> Program.field(save, "文件名").setText(target.getParent()));
        Program.click(save, save.defaultButton.getText());
        onEdt(() -> Program.field(save, "文件名").setText(target.getName()));
        SwingUtilities.invokeLater(() -> save.defaultButton.doClick());
        // the book has more sheets than the file takes: the notice that only the active one is written
        MessageDialog notice = Program.window(MessageDialog.class);
        Program.click(notice, "确定");
        Program.closed(save);
        for (int i = 0; i < 50 && !target.exists(); i++) {
            Thread.sleep(100);
        }
        // the notice that the file is written, asking whether to keep the export's temporary files
        Program.click(Program.window(MessageDialog.class), "是(Y)");
        String data = new String(Files.readAllBytes(target.toPath()), StandardCharsets.ISO_8859_1);
        // the first row names the field, the rows below are its records
        assertTrue(data, data.contains("FRUIT") && data.contains(" apple") && data.contains(" pear"));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 21: the export wizard's type list offers the dBase file and the web page; the web page holds the list as a table. */
    @Test
    public void exportWizardWritesWebPage() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        onEdt(() -> typeColumn((SheetView) app.getCurrentPage(), "Fruit", "apple"));
        File target = new File(Files.createTempDirectory("export").toFile(), "fruit.html");
        ExportWizardDialog wizard = Program.open(app, 761, ExportWizardDialog.class);
        onEdt(() -> {
            javax.swing.JComboBox types = Program.all(wizard, javax.swing.JComboBox.class).get(0);
            assertEquals("DBF 4（dBase IV）", types.getItemAt(0));
            types.setSelectedItem("网页文件");
        });
        Program.click(wizard, "下一步");
        Program.clickLater(wizard, "完成");
        SaveAsDialog save = Program.window(SaveAsDialog.class);
        onEdt(() -> Program.field(save, "文件名").setText(target.getParent()));
        Program.click(save, save.defaultButton.getText());
        onEdt(() -> Program.field(save, "文件名").setText(target.getName()));
        SwingUtilities.invokeLater(() -> save.defaultButton.doClick());
        Program.closed(save);
        for (int i = 0; i < 50 && !target.exists(); i++) {
            Thread.sleep(100);
        }
        String page = new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<td>Fruit</td>") && page.contains("<td>apple</td>"));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 21: a field's type and 允许为空 changed in its property dialog (...) and then 取消 stay as they were. */
    @Test
    public void exportWizardFieldPropertiesCancelled() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        onEdt(() -> typeColumn((SheetView) app.getCurrentPage(), "Fruit", "apple"));
        ExportWizardDialog wizard = Program.open(app, 761, ExportWizardDialog.class);
        Program.click(wizard, "下一步");
        Object[] before = new Object[2];
        for (int pass = 0; pass < 2; pass++) {
            Program.clickLater(wizard, "...");
            FieldPropertyDialog fields = Program.window(FieldPropertyDialog.class);
            javax.swing.JComboBox<?> type = Program.all(fields, javax.swing.JComboBox.class).get(0);
            javax.swing.AbstractButton empty = Program.button(fields, "允许为空");
            if (pass == 0) {
                onEdt(() -> {
                    before[0] = type.getSelectedIndex();
                    before[1] = empty.isSelected();
                    type.setSelectedIndex((Integer) before[0] == 1 ? 2 : 1);
                    empty.doClick();
                });
            } else {
                onEdt(() -> assertEquals(before[0] + " " + before[1], type.getSelectedIndex() + " " + empty.isSelected()));
            }
            Program.click(fields, "取消");
            Program.closed(fields);
        }
        Program.click(wizard, "取消");
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 44: File > Save As writes the spreadsheet as a UOF file, and opening the file gives its values back. */
    @Test
    public void uofSaveAndOpen() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        onEdt(() -> typeColumn((SheetView) app.getCurrentPage(), "hello", "42"));
        File target = new File(Files.createTempDirectory("uof").toFile(), "book.uof");
        Program.saveAs(app, target);
        String xml = new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("vnd.uof.spreadsheet") && xml.contains(">hello<"));
        Program.close(app, app.getDoorManager().getActiveDocument());
        onEdt(() -> assertTrue(app.fileHandler.open(target.getPath(), 0, 1, null)));
        emo.doors.AppDocument opened = app.getDoorManager().getActiveDocument();
        onEdt(() -> {
            Sheet sheet = opened.getWorkbook().getSheet(0);
            assertEquals("hello", sheet.getCellValue(0, 0));
            assertEquals(42.0, ((Number) sheet.getCellValue(1, 0)).doubleValue(), 0);
        });
        Program.close(app, opened);
    }

    /** Job 44: a UOF workbook of two named sheets (as another program writes it) opens by File > Open with each sheet's cells on it. */
    @Test
    public void uofSheetsOpenWithTheirCells() throws Exception {
        AppSystem app = Program.start();
        String s = "<表:工作表 表:名称=\"%s\"><表:工作表内容><表:行 表:行号=\"%d\"><表:单元格 表:列号=\"2\">"
                + "<表:数据 表:类型=\"%s\"><表:文本串>%s</表:文本串></表:数据></表:单元格></表:行></表:工作表内容></表:工作表>";
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><uof:UOF xmlns:uof=\"http://schemas.uof.org/cn/2003/uof\""
                + " xmlns:表=\"http://schemas.uof.org/cn/2003/uof-spreadsheet\" uof:mimetype=\"vnd.uof.spreadsheet\"><uof:电子表格><表:主体>"
                + String.format(s, "收入", 1, "text", "工资") + String.format(s, "支出", 3, "number", "12.5") + "</表:主体></uof:电子表格></uof:UOF>";
        File file = new File(Files.createTempDirectory("uof").toFile(), "two.uof");
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        emo.doors.AppDocument opened = OpenFormatsTest.openByChooser(app, file);
        onEdt(() -> {
            Sheet first = opened.getWorkbook().getSheet(0);
            Sheet second = opened.getWorkbook().getSheet(1);
            assertEquals("收入", first.getName());
            assertEquals("工资", first.getCellValue(0, 1));
            assertEquals("支出", second.getName());
            assertEquals(null, second.getCellValue(0, 1));
            assertEquals(12.5, ((Number) second.getCellValue(2, 1)).doubleValue(), 0);
        });
        Program.close(app, opened);
    }
}
