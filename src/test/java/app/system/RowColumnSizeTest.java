package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.chart.ui.font.CellFontDialog;
import app.editor2.SheetView;
import app.ui.CommandAction;
import app.ui.InputField;
import emo.ss.dialog.format.FormatCellsDialog;
import emo.ss.dialog.format.ValueInputDialog;
import emo.ss1.Sheet;

/** Row heights and column widths of the sheet view (job 9): format commands, Format > Row and Column. */
public class RowColumnSizeTest {

    /** Format > Font (138), 字形 加粗, on the empty A1: row 1 keeps the height of a line of its font. */
    @Test
    public void boldKeepsRowHeight() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        CellFontDialog dialog = Program.open(app, 138, CellFontDialog.class);
        onEdt(() -> {
            app.ui.SearchableList styles = Program.all(dialog, app.ui.SearchableList.class).get(0);
            assertEquals("加粗", styles.getModel().getElementAt(1));
            styles.setSelectedIndex(1);
        });
        Program.ok(dialog);
        onEdt(() -> {
            assertTrue(sheet.getStyleAt(0, 0).bold);
            assertEquals(view.getCellRect(1, 0).height, view.getCellRect(0, 0).height);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Format > Column > Hide (145 with 5) on B hides it; the width dialog (145 with 4) on A:C shows it again at that width. */
    @Test
    public void hideAndShowColumn() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> Program.key(view, KeyEvent.VK_RIGHT, 0));
        perform(app, 145, 5);
        onEdt(() -> {
            assertEquals(0, view.getCellRect(0, 1).width);
            Program.key(view, KeyEvent.VK_LEFT, 0);
            Program.key(view, KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK);
            Program.key(view, KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK);
        });
        perform(app, 145, 4);
        ValueInputDialog dialog = Program.window(ValueInputDialog.class);
        onEdt(() -> Program.all(dialog, InputField.class).get(0).setText("3.00"));
        Program.ok(dialog);
        onEdt(() -> {
            assertTrue(view.getCellRect(0, 1).width > 100);
            assertEquals(view.getCellRect(0, 0).width, view.getCellRect(0, 1).width);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Format > Row > Height (146 with 4) makes row 1 taller; AutoFit (146 with 2) fits it to its text again. */
    @Test
    public void rowHeightThenAutoFit() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> {
            Program.type(view, "text");
            Program.key(view, KeyEvent.VK_UP, 0);
        });
        int[] line = new int[1];
        onEdt(() -> line[0] = view.getCellRect(0, 0).height);
        perform(app, 146, 4);
        ValueInputDialog dialog = Program.window(ValueInputDialog.class);
        onEdt(() -> Program.all(dialog, InputField.class).get(0).setText("1.50"));
        Program.ok(dialog);
        onEdt(() -> assertTrue(view.getCellRect(0, 0).height > 2 * line[0]));
        perform(app, 146, 2);
        onEdt(() -> assertEquals(line[0], view.getCellRect(0, 0).height));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Format > Column > Standard Width (145): the columns of no width of their own take the width typed. */
    @Test
    public void standardColumnWidth() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        int[] before = new int[1];
        onEdt(() -> before[0] = view.getCellRect(0, 3).width);
        perform(app, 145, 0);
        ValueInputDialog dialog = Program.window(ValueInputDialog.class);
        onEdt(() -> Program.all(dialog, InputField.class).get(0).setText("4.00"));
        Program.ok(dialog);
        onEdt(() -> assertTrue(view.getCellRect(0, 3).width > 2 * before[0]));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Format > 列 > 列宽... on B1 opens the column width dialog, whose width goes on B only; 格式 > 列 > 隐藏 hides C;
     * 取消隐藏 over B:C shows C again and leaves B its width (it gave both the standard width).
     */
    @Test
    public void columnMenu() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> Program.key(view, KeyEvent.VK_RIGHT, 0));
        MenuBarTest.clickPath(app, "格式/列/列宽...");
        ValueInputDialog dialog = Program.window(ValueInputDialog.class);
        onEdt(() -> Program.field(dialog, "列宽(C)").setText("5.00"));
        Program.ok(dialog);
        onEdt(() -> {
            assertTrue(view.getCellRect(0, 1).width > 2 * view.getCellRect(0, 2).width);
            Program.key(view, KeyEvent.VK_RIGHT, 0);
        });
        MenuBarTest.clickPath(app, "格式/列/隐藏");
        for (int i = 0; i < 30 && view.getCellRect(0, 2).width > 0; i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            assertEquals(0, view.getCellRect(0, 2).width);
            Program.key(view, KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK);
        });
        MenuBarTest.clickPath(app, "格式/列/取消隐藏");
        onEdt(() -> assertTrue(view.getCellRect(0, 2).width > 0 && view.getCellRect(0, 1).width > 2 * view.getCellRect(0, 2).width));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * A fitted to its text (格式 > 列 > 最适合的列宽), then 格式 > 列 > 标准列宽... of 0: the other columns show no
     * width, and the cursor moves on (the view's search for the column at a place came to no end).
     */
    @Test(timeout = 60000)
    public void zeroStandardWidth() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> {
            Program.type(view, "a text wider than its cell");
            Program.key(view, KeyEvent.VK_UP, 0);
        });
        MenuBarTest.clickPath(app, "格式/列/最适合的列宽");
        MenuBarTest.clickPath(app, "格式/列/标准列宽...");
        ValueInputDialog dialog = Program.window(ValueInputDialog.class);
        onEdt(() -> Program.field(dialog, "标准列宽").setText("0"));
        Program.ok(dialog);
        onEdt(() -> {
            Program.key(view, KeyEvent.VK_RIGHT, 0);
            Program.key(view, KeyEvent.VK_RIGHT, 0);
            assertEquals(2, sheet.getActiveColumn());
            assertTrue(view.getCellRect(0, 0).width > 0);
            assertEquals(0, view.getCellRect(0, 2).width);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * A long text in A2 wrapped in 格式 > 单元格... (自动换行) makes row 2 taller (the refit found no cell); row 1 set to
     * 2 cm (格式 > 行 > 行高...) keeps it when 加粗 is applied (格式 > 字体...; Format Cells has no font page): the refit
     * gave it the default height.
     */
    @Test
    public void formatKeepsSetHeightAndWrapGrowsRow() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        int[] h = new int[2];
        onEdt(() -> {
            Program.type(view, "text");
            Program.type(view, "a long text that is wrapped over several lines of its cell");
            Program.key(view, KeyEvent.VK_UP, 0);
            h[0] = view.getCellRect(1, 0).height;
        });
        FormatCellsDialog wrap = Program.open(app, 141, FormatCellsDialog.class);
        onEdt(() -> {
            JTabbedPane pages = Program.all(wrap, JTabbedPane.class).get(0);
            pages.setSelectedIndex(pages.indexOfTab("对齐"));
            Program.all(wrap, JCheckBox.class).stream().filter(c -> c.getText().startsWith("自动换行")).findFirst().get().doClick();
        });
        Program.ok(wrap);
        onEdt(() -> {
            assertTrue(view.getCellRect(1, 0).height > 2 * h[0]);
            Program.key(view, KeyEvent.VK_UP, 0);
        });
        MenuBarTest.clickPath(app, "格式/行/行高...");
        ValueInputDialog sizes = Program.window(ValueInputDialog.class);
        onEdt(() -> Program.field(sizes, "行高(R)").setText("2.00"));
        Program.ok(sizes);
        onEdt(() -> h[1] = view.getCellRect(0, 0).height);
        CellFontDialog dialog = Program.open(app, 138, CellFontDialog.class);
        onEdt(() -> Program.all(dialog, app.ui.SearchableList.class).get(0).setSelectedIndex(1));
        Program.ok(dialog);
        onEdt(() -> {
            assertTrue(h[1] > 2 * h[0]);
            assertEquals(h[1], view.getCellRect(0, 0).height);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Runs the command as its menu item with the value does. */
    private static void perform(AppSystem app, int id, int value) throws Exception {
        SwingUtilities.invokeLater(() -> ((CommandAction) app.systemConfig.getAction(id)).perform(-1, -1, null, null, value, 0));
        Thread.sleep(500);
    }
}
