package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.core.dialog.sort.AutoFillDialog;
import app.editor2.SheetView;
import app.ui.CommandAction;
import emo.ss1.Sheet;

/** Job 13: Data > Sort opens the sort dialog; the order chosen there with OK sorts the selected rows. */
public class SortDialogTest {

    @Test
    public void sortDialogSortsAsChosen() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = sortedByDialog(app, true);
        onEdt(() -> {
            assertEquals("c", String.valueOf(sheet.getCellValue(0, 0)));
            assertEquals("b", String.valueOf(sheet.getCellValue(1, 0)));
            assertEquals("a", String.valueOf(sheet.getCellValue(2, 0)));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Data > 降序排序 and 升序排序 after a sort through the dialog sort the rows. */
    @Test
    public void quickSortsAfterDialog() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = sortedByDialog(app, false);
        onEdt(() -> assertEquals("a", String.valueOf(sheet.getCellValue(0, 0))));
        // 降序排序 (selector 0), then 升序排序 (selector 1)
        onEdt(() -> ((CommandAction) app.systemConfig.getAction(223)).perform(-1, -1, null, null, 0, 0));
        onEdt(() -> {
            assertEquals("c", String.valueOf(sheet.getCellValue(0, 0)));
            assertEquals("a", String.valueOf(sheet.getCellValue(2, 0)));
            ((CommandAction) app.systemConfig.getAction(223)).perform(-1, -1, null, null, 1, 0);
            assertEquals("a", String.valueOf(sheet.getCellValue(0, 0)));
            assertEquals("b", String.valueOf(sheet.getCellValue(1, 0)));
            assertEquals("c", String.valueOf(sheet.getCellValue(2, 0)));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** A click on A2 of a Name/Qty list, then Data > 升序排序 sorts the list round the cell under its header. */
    @Test
    public void quickSortFromOneCell() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> {
            Program.typeTable(view, new String[][] {{"Name", "Qty"}, {"b", "2"}, {"d", "4"}, {"a", "1"}, {"c", "3"}});
            Rectangle a2 = view.getCellRect(1, 0);
            Program.mouse(view, MouseEvent.MOUSE_PRESSED, a2.x + a2.width / 2, a2.y + a2.height / 2, 1);
            Program.mouse(view, MouseEvent.MOUSE_RELEASED, a2.x + a2.width / 2, a2.y + a2.height / 2, 1);
        });
        onEdt(() -> ((CommandAction) app.systemConfig.getAction(223)).perform(-1, -1, null, null, 1, 0));
        onEdt(() -> {
            assertEquals("Name", String.valueOf(sheet.getCellValue(0, 0)));
            String[] names = {"a", "b", "c", "d"};
            for (int row = 1; row <= 4; row++) {
                assertEquals(names[row - 1], String.valueOf(sheet.getCellValue(row, 0)));
                assertEquals(row, ((Number) Program.valueOf(sheet, row, 1)).intValue());
            }
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Data > 升序排序 of Chinese names puts them in the order of their reading (li, wang, zhang), not of their codes. */
    @Test
    public void chineseNamesSortByReading() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeColumn((SheetView) app.getCurrentPage(), "王", "张", "李"));
        onEdt(() -> ((CommandAction) app.systemConfig.getAction(223)).perform(-1, -1, null, null, 1, 0));
        onEdt(() -> {
            assertEquals("李", String.valueOf(sheet.getCellValue(0, 0)));
            assertEquals("王", String.valueOf(sheet.getCellValue(1, 0)));
            assertEquals("张", String.valueOf(sheet.getCellValue(2, 0)));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** A new sheet with b, a, c in A1:A3 sorted by Data > Sort... (ascending, or descending as the dialog's second order button). */
    private static Sheet sortedByDialog(AppSystem app, boolean descending) throws Exception {
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeColumn((SheetView) app.getCurrentPage(), "b", "a", "c"));
        // the sort command 223 as its menu item (item id 298) runs it
        SwingUtilities.invokeLater(() -> ((CommandAction) app.systemConfig.getAction(223)).perform(-1, 298, null, null, 0, 0));
        AutoFillDialog dialog = Program.window(AutoFillDialog.class);
        if (descending) {
            onEdt(() -> Program.all(dialog, JRadioButton.class).get(1).doClick());
        }
        Program.ok(dialog);
        return sheet;
    }
}
