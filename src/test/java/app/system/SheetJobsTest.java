package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.actions.ConditionalFormats;
import app.autofill.FormatPainter;
import app.cell.naming.NameDialog;
import app.door.check.Region;
import app.door.check.ValidationRule;
import app.editor.FilterInfo;
import app.editor2.SheetView;
import app.sheet.validation.ValidationDialog;
import app.find.FindReplaceDialog;
import app.format.condition.FormatRuleDialog;
import app.spreadsheet.tools.CommentText;
import app.ui.FormulaField;
import emo.sheet.Cell2;
import emo.ss1.Sheet;

/** The spreadsheet's jobs 10, 11, 13-15 and 17, each in a new spreadsheet made as File > New makes it. */
public class SheetJobsTest {

    /** Job 13: Data > Filter > AutoFilter puts a filter on the selected list. */
    @Test
    public void autoFilter() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeColumn((SheetView) app.getCurrentPage(), "Name", "b", "a", "c"));
        Program.command(app, 224);
        for (int i = 0; i < 50 && sheet.getFilterInfo() == null; i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            FilterInfo filter = sheet.getFilterInfo();
            assertNotNull(filter);
            assertEquals(0, filter.getFirstRow());
            assertEquals(3, filter.getLastRow());
            assertEquals(0, filter.getFirstCol());
            assertEquals(0, filter.getLastCol());
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Job 11: Data > Validity sets a whole-number rule between 1 and 10 on the selected cell; 50 typed
     * there is refused with the rule's message, and the dialog opened again shows the rule.
     */
    @Test
    public void dataValidation() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        wholeNumbers1To10(app);
        onEdt(() -> {
            ValidationRule rule = FormatPainter.getFormatAt(sheet, 0, 0, false);
            assertNotNull(rule);
            assertEquals(1, rule.getAllow());
            assertEquals(1.0, ((Number) rule.getMinimum()).doubleValue(), 0);
            assertEquals(10.0, ((Number) rule.getMaximum()).doubleValue(), 0);
        });
        SwingUtilities.invokeLater(() -> Program.type((SheetView) app.getCurrentPage(), "50"));
        MessageDialog refused = Program.window(MessageDialog.class);
        Program.click(refused, "取消");
        Program.closed(refused);
        onEdt(() -> assertEquals(null, sheet.getCellValue(0, 0)));
        onEdt(() -> Program.key((SheetView) app.getCurrentPage(), KeyEvent.VK_UP, 0));
        ValidationDialog again = Program.open(app, 150, ValidationDialog.class);
        onEdt(() -> assertEquals(1, Program.all(again, JComboBox.class).get(0).getSelectedIndex()));
        Program.click(again, "取消");
        Program.closed(again);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Data > Validity (150) on the selected cell: whole numbers between 1 and 10. */
    private static void wholeNumbers1To10(AppSystem app) throws Exception {
        ValidationDialog dialog = Program.open(app, 150, ValidationDialog.class);
        onEdt(() -> {
            Program.all(dialog, JComboBox.class).get(0).setSelectedIndex(1);
            Program.all(dialog, FormulaField.class).get(0).setText("1");
            Program.all(dialog, FormulaField.class).get(1).setText("10");
        });
        Program.ok(dialog);
    }

    /** Job 14: Insert > Rows inserts a row above the selected one; the cells below move down. */
    @Test
    public void insertRows() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeColumn((SheetView) app.getCurrentPage(), "x", "y"));
        onEdt(() -> Program.key((SheetView) app.getCurrentPage(), KeyEvent.VK_UP, 0));
        Program.command(app, 706);
        Program.onEdt(() -> { });
        onEdt(() -> {
            assertEquals(null, sheet.getCellValue(0, 0));
            assertEquals("x", String.valueOf(sheet.getCellValue(1, 0)));
            assertEquals("y", String.valueOf(sheet.getCellValue(2, 0)));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 15: Edit > Replace, Replace all puts the new text in place of the found one in every cell. */
    @Test
    public void replaceAll() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeColumn((SheetView) app.getCurrentPage(), "apple", "pear", "apple pie"));
        onEdt(() -> Program.key((SheetView) app.getCurrentPage(), KeyEvent.VK_UP, 0));
        FindReplaceDialog dialog = Program.open(app, 52, FindReplaceDialog.class);
        onEdt(() -> {
            Program.field(dialog, "查找内容").replaceSelection("apple");
            Program.field(dialog, "替换内容").replaceSelection("plum");
        });
        Program.click(dialog, "全部替换");
        onEdt(() -> {
            assertEquals("plum", String.valueOf(sheet.getCellValue(0, 0)));
            assertEquals("pear", String.valueOf(sheet.getCellValue(1, 0)));
            assertEquals("plum pie", String.valueOf(sheet.getCellValue(2, 0)));
        });
        Program.click(dialog, "取消");
        Program.closed(dialog);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 17: Data > Pivot table, Finish on the wizard's first step lays a pivot of the selected list out on a new sheet. */
    @Test
    public void pivotTable() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Program.typeColumn(view, "Qty", "1", "2", "3");
            Program.key(view, KeyEvent.VK_RIGHT, 0);
            Program.typeColumn(view, "Name", "b", "a", "b");
            Program.key(view, KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK);
        });
        Program.command(app, 531);
        emo.ss.dialog.pivot.PivotGuideOneDialog dialog = Program.window(emo.ss.dialog.pivot.PivotGuideOneDialog.class);
        Program.click(dialog, "完成(F)");
        Program.closed(dialog);
        onEdt(() -> {
            Sheet pivotSheet = sheet.getWorkbook().getActiveSheet();
            assertTrue(pivotSheet != sheet);
            assertEquals(1, ((Cell2) pivotSheet).getPivotTables().length);
            assertEquals("Qty", String.valueOf(sheet.getCellValue(0, 0)));
            assertEquals("b", String.valueOf(sheet.getCellValue(3, 1)));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 10: a rule of the kind "cell value between 1 and 10" on the selected cells holds for the cells it names. */
    @Test
    public void conditionalFormatCellValue() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeColumn((SheetView) app.getCurrentPage(), "5", "50"));
        FormatRuleDialog dialog = Program.open(app, 148, FormatRuleDialog.class);
        onEdt(() -> {
            Program.all(dialog, app.ui.SearchableList.class).get(0).setSelectedIndex(1);
            Program.all(dialog, FormulaField.class).get(0).setText("1");
            Program.all(dialog, FormulaField.class).get(1).setText("10");
        });
        Program.ok(dialog);
        onEdt(() -> {
            // 5 meets the rule, 50 does not
            assertEquals(1, ConditionalFormats.findMatchingRules(sheet, 0, 0, 0).size());
            assertEquals(0, ConditionalFormats.findMatchingRules(sheet, 1, 0, 0).size());
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Job 10: the rule "cell value greater than 20" with the format of its 格式 button (背景: yellow shading;
     * 字体: bold, red) on 5, 50, 15, 80, 20, 21: the view paints 50, 80 and 21 yellow with red text, and 5,
     * 15 and 20 as before.
     */
    @Test
    public void conditionalFormatRuleFormatShows() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> Program.typeColumn(view, "5", "50", "15", "80", "20", "21"));
        FormatRuleDialog dialog = Program.open(app, 148, FormatRuleDialog.class);
        greaterThanInYellow(dialog, "20");
        menuItem(dialog, "字体");
        app.ui.font.FontDialog font = Program.window(app.ui.font.FontDialog.class);
        onEdt(() -> {
            Program.all(font, JComboBox.class).get(1).setSelectedItem("加粗");
            Program.all(font, JComboBox.class).get(3).setSelectedItem("红色");
        });
        Program.ok(font);
        Program.ok(dialog);
        onEdt(() -> {
            Program.key(view, KeyEvent.VK_RIGHT, 0);
            BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            view.paint(g);
            g.dispose();
            for (int row = 0; row < 6; row++) {
                Rectangle cell = view.getCellRect(row, 0);
                int red = 0;
                for (int x = cell.x + 2; x < cell.x + cell.width - 2; x++) {
                    for (int y = cell.y + 2; y < cell.y + cell.height - 2; y++) {
                        Color c = new Color(image.getRGB(x, y));
                        red += c.getRed() > 150 && c.getGreen() < 100 && c.getBlue() < 100 ? 1 : 0;
                    }
                }
                boolean meets = row == 1 || row == 3 || row == 5;
                assertEquals("row " + (row + 1), meets ? Color.yellow : Color.white, new Color(image.getRGB(cell.x + 3, cell.y + 3)));
                assertEquals("row " + (row + 1) + " red text", meets, red > 10);
            }
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 10: a border chosen from the rule's 格式 button after its yellow 背景 keeps the fill: 50 (over 20) is painted yellow. */
    @Test
    public void conditionalFormatBorderKeepsFill() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> Program.typeColumn(view, "5", "50"));
        FormatRuleDialog dialog = Program.open(app, 148, FormatRuleDialog.class);
        greaterThanInYellow(dialog, "20");
        menuItem(dialog, "边框");
        Program.ok(Program.window(app.ui.border.AppFrame.class));
        Program.ok(dialog);
        onEdt(() -> {
            Program.key(view, KeyEvent.VK_RIGHT, 0);
            Rectangle cell = view.getCellRect(1, 0);
            assertEquals(Color.yellow, new Color(SheetCommentsTest.paint(view).getRGB(cell.x + 3, cell.y + 3)));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Sets the open rule dialog to "cell value greater than" the value, with 背景 (its 格式 button) yellow. */
    private static void greaterThanInYellow(FormatRuleDialog dialog, String value) throws Exception {
        onEdt(() -> {
            Program.all(dialog, app.ui.SearchableList.class).get(0).setSelectedIndex(1);
            for (JComboBox box : Program.all(dialog, JComboBox.class)) {
                if (((javax.swing.DefaultComboBoxModel) box.getModel()).getIndexOf("大于") >= 0) {
                    box.setSelectedItem("大于");
                }
            }
            Program.all(dialog, FormulaField.class).get(0).setText(value);
        });
        menuItem(dialog, "背景");
        app.ui.fill.FormatDialog fill = Program.window(app.ui.fill.FormatDialog.class);
        onEdt(() -> {
            for (javax.swing.JButton swatch : Program.all(fill, javax.swing.JButton.class)) {
                if (Color.yellow.equals(swatch.getBackground())) {
                    swatch.doClick();
                }
            }
        });
        Program.ok(fill);
    }

    /** Clicks the item of the rule dialog's 格式(F) menu (its pop-up shows in a window of its own); the item opens a modal dialog. */
    private static void menuItem(FormatRuleDialog dialog, String item) throws Exception {
        Program.click(dialog, "格式(F)");
        onEdt(() -> { });
        for (java.awt.Window window : java.awt.Window.getWindows()) {
            for (javax.swing.AbstractButton button : Program.all(window, javax.swing.AbstractButton.class)) {
                if (window.isShowing() && button.isShowing() && button.getText() != null && button.getText().startsWith(item)) {
                    SwingUtilities.invokeLater(button::doClick);
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /**
     * A comment on A1 (插入 > 批注, 114), the name Total for A1:A3 (插入 > 名称 > 定义..., 107), a validation on B1 (数据 >
     * 有效性..., 150: 整数 1 to 10) and a conditional format on A1:A3 (格式 > 条件格式..., 148: 大于 1, a yellow fill),
     * saved in the own type (.eio), closed and opened again: all four are back (=SUM(Total) computes, B1 refuses 11, the
     * comment's text, the rule holds for 2 and 3 only and paints A2 yellow).
     */
    @Test
    public void sheetItemsKeptInOwnFormat() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> Program.typeColumn(view, "1", "2", "3"));
        NameDialog name = Program.open(app, 107, NameDialog.class);
        onEdt(() -> Program.field(name, "电子表格文档中的名称").setText("Total"));
        Program.ok(name);
        FormatRuleDialog rule = Program.open(app, 148, FormatRuleDialog.class);
        greaterThanInYellow(rule, "1");
        Program.ok(rule);
        onEdt(() -> Program.key(view, KeyEvent.VK_UP, 0));
        Program.command(app, 114);
        SheetCommentsTest.typeInComment(app, "note");
        onEdt(() -> {
            Program.key(view, KeyEvent.VK_ESCAPE, 0);
            Program.key(view, KeyEvent.VK_RIGHT, 0);
        });
        wholeNumbers1To10(app);
        java.io.File target = new java.io.File(java.nio.file.Files.createTempDirectory("items").toFile(), "items.eio");
        Program.saveAs(app, target);
        Program.close(app, sheet.getDocument());
        emo.doors.AppDocument opened = OpenFormatsTest.openByChooser(app, target);
        Sheet read = (Sheet) opened.getWorkbook().getSheet(0);
        SheetView shown = (SheetView) app.getCurrentPage();
        onEdt(() -> {
            assertTrue(String.valueOf(CommentText.getText(read, 0, 0)).contains("note"));
            assertEquals(0, ConditionalFormats.findMatchingRules(read, 0, 0, 0).size());
            assertEquals(1, ConditionalFormats.findMatchingRules(read, 1, 0, 0).size());
            assertEquals(1, ConditionalFormats.findMatchingRules(read, 2, 0, 0).size());
            Program.key(shown, KeyEvent.VK_RIGHT, 0);
            Program.key(shown, KeyEvent.VK_RIGHT, 0);
            Program.type(shown, "=SUM(Total)");
            assertEquals(6.0, ((Number) Program.valueOf(read, 0, 2)).doubleValue(), 0);
            Rectangle a2 = shown.getCellRect(1, 0);
            assertEquals(Color.yellow, new Color(SheetCommentsTest.paint(shown).getRGB(a2.x + 3, a2.y + 3)));
            Program.key(shown, KeyEvent.VK_UP, 0);
            Program.key(shown, KeyEvent.VK_LEFT, 0);
        });
        SwingUtilities.invokeLater(() -> Program.type(shown, "11"));
        MessageDialog refused = Program.window(MessageDialog.class);
        Program.click(refused, "取消");
        Program.closed(refused);
        onEdt(() -> assertEquals(null, read.getCellValue(0, 1)));
        Program.close(app, opened);
    }

    /** Job 13: the sort command (223; value 0: descending by the cursor column) puts the selected rows in order. */
    @Test
    public void sortSortsSelectedRows() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeColumn((SheetView) app.getCurrentPage(), "b", "c", "a"));
        Program.command(app, 223);
        Program.onEdt(() -> { });
        onEdt(() -> {
            assertEquals("c", String.valueOf(sheet.getCellValue(0, 0)));
            assertEquals("b", String.valueOf(sheet.getCellValue(1, 0)));
            assertEquals("a", String.valueOf(sheet.getCellValue(2, 0)));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Job 10: Format > Conditional formatting > New rule (colour by value: the two-colour scale from the
     * lowest to the highest value) puts a rule on the selected cells, and the view paints them in the
     * scale's colours (5 in the lowest colour, 50 in the highest).
     */
    @Test
    public void conditionalFormat() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeColumn((SheetView) app.getCurrentPage(), "5", "50"));
        FormatRuleDialog dialog = Program.open(app, 148, FormatRuleDialog.class);
        Program.ok(dialog);
        onEdt(() -> {
            Vector regions = sheet.getConditionalRegions();
            assertNotNull(regions);
            assertEquals(1, regions.size());
            assertTrue(((Region) regions.get(0)).containsCell(1, 0));
            SheetView view = (SheetView) app.getCurrentPage();
            // the cursor off the two cells, so that no selection shades them
            Program.key(view, KeyEvent.VK_DOWN, 0);
            Program.key(view, KeyEvent.VK_DOWN, 0);
            BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            view.paint(g);
            g.dispose();
            Rectangle low = view.getCellRect(0, 0), high = view.getCellRect(1, 0);
            assertEquals(new Color(255, 113, 40), new Color(image.getRGB(low.x + 4, low.y + 4)));
            assertEquals(new Color(255, 239, 156), new Color(image.getRGB(high.x + 4, high.y + 4)));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
