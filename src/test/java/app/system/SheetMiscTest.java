package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.allocation.MultiColumnMergeDialog;
import app.editor2.SheetView;
import app.find.DataSeriesDialog;
import app.formula.args.FunctionArgsDialog;
import app.ss.dialog.function.FunctionBrowserDialog;
import app.ui.MenuButton;
import emo.ss1.Sheet;
import emo.system.options.OptionsDialog;

/** Spreadsheet jobs of the options, formula bar, fill and analysis menus, as a user reaches them. */
public class SheetMiscTest {

    private static SheetView view(AppSystem app) {
        return (SheetView) app.getCurrentPage();
    }

    /** Job 3: a list added in Tools > Options > custom lists is what the series dialog's auto fill goes on with. */
    @Test
    public void customListFillsSeries() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        OptionsDialog options = Program.open(app, 190, OptionsDialog.class);
        onEdt(() -> {
            JTabbedPane tabs = Program.all(options, JTabbedPane.class).get(0);
            tabs.setSelectedIndex(tabs.indexOfTab("自定义列表"));
        });
        onEdt(() -> Program.field(options, "列表项").setText("甲方\n乙方\n丙方"));
        Program.click(options, "添加");
        Program.ok(options);
        onEdt(() -> Program.typeColumn(view(app), "乙方", "", "", ""));
        DataSeriesDialog series = Program.open(app, 33, DataSeriesDialog.class);
        Program.click(series, "自动填充");
        Program.ok(series);
        onEdt(() -> {
            assertEquals("丙方", sheet.getCellValue(1, 0));
            assertEquals("甲方", sheet.getCellValue(2, 0));
            assertEquals("乙方", sheet.getCellValue(3, 0));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 8: the formula bar's fx button, a function and its argument: the formula goes into the cell and is computed. */
    @Test
    public void functionArgumentsDialog() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            Program.typeColumn(view(app), "1", "2");
            Program.key(view(app), java.awt.event.KeyEvent.VK_DOWN, 0);
            Program.key(view(app), java.awt.event.KeyEvent.VK_DOWN, 0);
        });
        SwingUtilities.invokeLater(() -> {
            for (MenuButton button : Program.all(app.getHostFrame(), MenuButton.class)) {
                if ("插入函数".equals(button.getToolTipText())) {
                    button.doClick();
                }
            }
        });
        FunctionBrowserDialog browser = Program.window(FunctionBrowserDialog.class);
        onEdt(() -> Program.all(browser, JList.class).get(0).setSelectedValue("SUM", true));
        // the arguments dialog opens modal from the browser's OK
        Program.clickLater(browser, "确定");
        FunctionArgsDialog arguments = Program.window(FunctionArgsDialog.class);
        onEdt(() -> arguments.argFields[0].setText("A1:A2"));
        Program.ok(arguments);
        onEdt(() -> {
            assertEquals(2, sheet.getActiveRow());
            assertEquals(3L, Program.valueOf(sheet, 2, 0));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 19: Data > multi-column merge, comma: each row's columns are joined into its first column (the screen shows it). */
    @Test
    public void multiColumnMerge() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeTable(view(app), new String[][] {{"a", "b"}, {"c", "d"}}));
        MultiColumnMergeDialog dialog = Program.open(app, 231, MultiColumnMergeDialog.class);
        Program.click(dialog, "逗号");
        // OK asks whether to merge (a modal message)
        Program.clickLater(dialog, "确定");
        Program.click(Program.window(MessageDialog.class), "是(Y)");
        Program.closed(dialog);
        onEdt(() -> {
            assertEquals("a,b", sheet.getCellValue(0, 0));
            assertEquals("c,d", sheet.getCellValue(1, 0));
        });
        // the screen shows the merged texts (B1 is emptied: only A1 keeps text)
        Thread.sleep(500);
        assertTrue("B1 still shows text on the screen", Program.darkPixelsOnScreen(app, 0, 1) == 0);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** The toolbar's align left (303, item 0) gives the cell the code the Format Cells alignment page shows as left (1). */
    @Test
    public void toolbarAlignLeft() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeColumn(view(app), "x"));
        Program.command(app, 303);
        onEdt(() -> assertEquals(1, sheet.getStyleAt(0, 0).horizontalAlign));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
