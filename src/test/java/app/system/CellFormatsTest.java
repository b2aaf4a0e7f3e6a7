package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.Test;

import app.actions.CellFormatActions;
import app.chart.ui.font.CellFontDialog;
import app.editor2.SheetView;
import emo.ss.dialog.format.FormatCellsDialog;
import emo.ss1.Sheet;

/** Job 9 in a spreadsheet: the cell formats of the format menu, each from its command to the cells' style. */
public class CellFormatsTest {

    /** Format > Font (command 138) with cells selected: the size chosen goes on the cells. */
    @Test
    public void cellFont() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        CellFontDialog dialog = Program.open(app, 138, CellFontDialog.class);
        onEdt(() -> Program.field(dialog, "字号").setText("20"));
        Program.ok(dialog);
        onEdt(() -> assertEquals(20f, Program.activeStyle(app, sheet).fontSize, 0f));
    }

    /**
     * Format > 自动套用格式... (command 149) on a 3 x 2 list: 彩色 1 and OK shade and embolden its first row, first
     * column and last row (the preview's parts), and leave the other cells unshaded.
     */
    @Test
    public void autoFormatOfRange() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeTable((SheetView) app.getCurrentPage(), new String[][] {{"Name", "Qty"}, {"a", "1"}, {"b", "2"}}));
        emo.ss.dialog.format.SheetFormatDialog dialog = Program.open(app, 149, emo.ss.dialog.format.SheetFormatDialog.class);
        onEdt(() -> Program.all(dialog, javax.swing.JList.class).get(0).setSelectedIndex(9));
        Program.ok(dialog);
        onEdt(() -> {
            assertTrue(sheet.getStyleAt(0, 1).bold && sheet.getStyleAt(0, 1).fillColor != null);
            assertTrue(sheet.getStyleAt(2, 0).bold && sheet.getStyleAt(2, 1).fillColor != null);
            assertEquals(null, sheet.getStyleAt(1, 1) == null ? null : sheet.getStyleAt(1, 1).fillColor);
        });
    }

    /** 自动套用格式 on whole columns A:B (their letters dragged over) formats the table in them, not a million rows. */
    @Test(timeout = 60000)
    public void autoFormatOfWholeColumns() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> {
            Program.typeTable(view, new String[][] {{"Name", "Qty"}, {"a", "1"}, {"b", "2"}});
            int y = view.getColumnHeaderHeight() / 2;
            Program.mouse(view, MouseEvent.MOUSE_PRESSED, view.getColumnX(0) + 5, y, 1);
            Program.mouse(view, MouseEvent.MOUSE_DRAGGED, view.getColumnX(1) + 5, y, 0);
            Program.mouse(view, MouseEvent.MOUSE_RELEASED, view.getColumnX(1) + 5, y, 1);
        });
        emo.ss.dialog.format.SheetFormatDialog dialog = Program.open(app, 149, emo.ss.dialog.format.SheetFormatDialog.class);
        onEdt(() -> Program.all(dialog, javax.swing.JList.class).get(0).setSelectedIndex(9));
        Program.ok(dialog);
        onEdt(() -> {
            assertTrue(sheet.getStyleAt(2, 0).bold && sheet.getStyleAt(2, 1).fillColor != null);
            assertEquals(null, sheet.getStyleAt(1, 1) == null ? null : sheet.getStyleAt(1, 1).fillColor);
        });
    }

    /** Format painter (command 37): the bold of A1 goes on the cell clicked next. */
    @Test
    public void formatPainter() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> new CellFormatActions(view).setBold(true));
        Program.command(app, 37);
        onEdt(() -> {
            Rectangle cell = view.getCellRect(0, 1);
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                Program.mouse(view, id, cell.x + cell.width / 2, cell.y + cell.height / 2, 1);
            }
        });
        onEdt(() -> assertTrue(sheet.getStyleAt(0, 1).bold));
    }

    /** Format > Cells, number page: the format typed there becomes the cell's number format. */
    @Test
    public void numberFormat() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> Program.typeColumn(view, "5"));
        FormatCellsDialog dialog = Program.open(app, 141, FormatCellsDialog.class);
        onEdt(() -> Program.all(dialog, JTextField.class).get(1).setText("0.00%"));
        Program.ok(dialog);
        onEdt(() -> assertEquals("0.00%", Program.activeStyle(app, sheet).numberFormat));
    }

    /** Format > 增加小数位数 (command 137, code 21) on =2.0, which shows 2 with no number format: it shows 2.0. */
    @Test
    public void increaseDecimalOfWholeNumber() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> Program.typeColumn(view, "=2.0"));
        onEdt(() -> ((app.ui.CommandAction) app.systemConfig.getAction(137)).perform(-1, -1, null, null, 21, 0));
        onEdt(() -> assertEquals("0.0_ ", Program.activeStyle(app, sheet).numberFormat));
    }

    /**
     * Increase spacing (command 309) and increase indent (307) pressed twice, then their decrease once, each
     * press with a formatter of its own as the command makes it: the cells step from what they hold.
     */
    @Test
    public void spacingAndIndentSteps() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        for (int i = 0; i < 2; i++) {
            onEdt(() -> new CellFormatActions(view).increaseSpacing());
            onEdt(() -> new CellFormatActions(view).increaseIndent());
        }
        onEdt(() -> assertEquals(2, Program.activeStyle(app, sheet).lineSpacing));
        onEdt(() -> assertEquals(2, Program.activeStyle(app, sheet).indent));
        onEdt(() -> new CellFormatActions(view).decreaseSpacing());
        onEdt(() -> new CellFormatActions(view).decreaseIndent());
        onEdt(() -> assertEquals(1, Program.activeStyle(app, sheet).lineSpacing));
        onEdt(() -> assertEquals(1, Program.activeStyle(app, sheet).indent));
    }

    /** Format > Style (command 142): the cell style chosen goes on the selected cells. */
    @Test
    public void cellStyle() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        JDialog dialog = Program.open(app, 142, JDialog.class);
        onEdt(() -> Program.all(dialog, JSpinner.class).get(0).setValue(2));
        Program.click(dialog, UIManager.getString("OptionPane.okButtonText", dialog.getLocale()));
        Program.closed(dialog);
        onEdt(() -> assertEquals(2, Program.activeStyle(app, sheet).fillIndex));
    }

    /** Format > Cells, alignment page: 合并单元格 ticked over A1:B2 merges them. */
    @Test
    public void mergeFromDialog() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> {
            Program.key(view, KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK);
            Program.key(view, KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK);
        });
        FormatCellsDialog dialog = Program.open(app, 141, FormatCellsDialog.class);
        Program.click(dialog, "合并单元格");
        Program.ok(dialog);
        onEdt(() -> {
            app.paste.CellRange merged = sheet.getMergedRange(1, 1);
            assertEquals(0, merged.getStartRow());
            assertEquals(0, merged.getStartCol());
            assertEquals(1, merged.getEndRow());
            assertEquals(1, merged.getEndCol());
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Format > Cells, alignment page, on merged cells: ticked over A1:C1, which holds the merge A1:B1, one merge
     * A1:C1; a click on B1 opens the box ticked; the range dragged opens it ticked, and unticked it splits the
     * range; a double click on a cell after that edits it.
     */
    @Test
    public void unmergeFromDialog() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> Program.key(view, KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK));
        FormatCellsDialog dialog = Program.open(app, 141, FormatCellsDialog.class);
        Program.click(dialog, "合并单元格");
        Program.ok(dialog);
        onEdt(() -> SheetMouseTest.drag(view, SheetMouseTest.middle(view, 0, 0), SheetMouseTest.middle(view, 0, 2)));
        FormatCellsDialog over = Program.open(app, 141, FormatCellsDialog.class);
        Program.click(over, "合并单元格");
        Program.ok(over);
        onEdt(() -> {
            assertEquals(1, sheet.getMergedRanges().size());
            assertEquals(2, sheet.getMergedRange(0, 0).getEndCol());
            int[] b1 = SheetMouseTest.middle(view, 0, 1);
            Program.mouse(view, MouseEvent.MOUSE_PRESSED, b1[0], b1[1], 1);
            Program.mouse(view, MouseEvent.MOUSE_RELEASED, b1[0], b1[1], 1);
        });
        FormatCellsDialog clicked = Program.open(app, 141, FormatCellsDialog.class);
        onEdt(() -> assertEquals(2, ((app.ui.IconCheckBox) Program.button(clicked, "合并单元格")).getState()));
        Program.click(clicked, "取消");
        Program.closed(clicked);
        onEdt(() -> SheetMouseTest.drag(view, SheetMouseTest.middle(view, 0, 0), SheetMouseTest.middle(view, 0, 2)));
        FormatCellsDialog dragged = Program.open(app, 141, FormatCellsDialog.class);
        onEdt(() -> assertEquals(2, ((app.ui.IconCheckBox) Program.button(dragged, "合并单元格")).getState()));
        Program.click(dragged, "合并单元格");
        Program.ok(dragged);
        onEdt(() -> {
            assertEquals(0, sheet.getMergedRanges().size());
            int[] d5 = SheetMouseTest.middle(view, 4, 3);
            Program.mouse(view, MouseEvent.MOUSE_PRESSED, d5[0], d5[1], 1);
            Program.mouse(view, MouseEvent.MOUSE_RELEASED, d5[0], d5[1], 1);
            Program.mouse(view, MouseEvent.MOUSE_PRESSED, d5[0], d5[1], 2);
            assertTrue(view.isEditing());
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
