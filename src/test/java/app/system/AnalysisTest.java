package app.system;

import static org.junit.Assert.assertEquals;
import static app.system.Program.onEdt;

import java.awt.event.KeyEvent;

import org.junit.Test;

import app.editor2.SheetView;
import app.formula.FormulaSupport;
import app.headerfooter.PrintSetupDialog;
import app.subtotal.SubtotalDialog;
import emo.ss1.Sheet;

/** The spreadsheet's analysis (19) and sheet page setup (9) jobs, in a new spreadsheet made as File > New makes it. */
public class AnalysisTest {

    /** Presses the navigation key in the view (as a user does). */
    private static void press(SheetView view, int key, int times) {
        for (int i = 0; i < times; i++) {
            view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key,
                    KeyEvent.CHAR_UNDEFINED));
        }
    }

    /**
     * Job 19: Data > Subtotals on the selected list of names and amounts, grouped by name with the sum
     * of the amounts, puts a sum row under each group (a: 1 + 2, b: 4) and a grand total (7: the
     * group sums are not counted again).
     */
    @Test
    public void subtotals() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            for (String text : new String[] {"Name", "a", "a", "b"}) {
                Program.type(view, text);
            }
            press(view, KeyEvent.VK_UP, 4);
            press(view, KeyEvent.VK_RIGHT, 1);
            for (String text : new String[] {"Amount", "1", "2", "4"}) {
                Program.type(view, text);
            }
            press(view, KeyEvent.VK_UP, 4);
            // the list A1:B4 is selected with Shift and the arrow keys
            press(view, KeyEvent.VK_LEFT, 1);
            for (int key : new int[] {KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_RIGHT}) {
                view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                        KeyEvent.SHIFT_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED));
            }
        });
        SubtotalDialog dialog = Program.open(app, 228, SubtotalDialog.class);
        Program.ok(dialog);
        onEdt(() -> {
            // a sum row was inserted under each group (the b row moved down one) and a total at the end
            assertEquals("b", FormulaSupport.plain(sheet.getCellValue(4, 0)));
            assertEquals(3.0, ((Number) FormulaSupport.plain(sheet.getCellValue(3, 1))).doubleValue(), 0);
            assertEquals(4.0, ((Number) FormulaSupport.plain(sheet.getCellValue(5, 1))).doubleValue(), 0);
            assertEquals(7.0, ((Number) FormulaSupport.plain(sheet.getCellValue(6, 1))).doubleValue(), 0);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 9: File > Page Setup of a sheet (the page style dialog) with Landscape and OK turns the sheet's pages. */
    @Test
    public void pageSetup() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        PrintSetupDialog dialog = Program.open(app, 9, PrintSetupDialog.class);
        Program.click(dialog, "横向");
        Program.ok(dialog);
        onEdt(() -> assertEquals(true, sheet.getPageSetup().isLandscape()));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 9: the page style dialog made with no sheet indices (the selection's case) opens on the book's selected sheet, and Landscape and OK turn its pages. */
    @Test
    public void pageSetupOfSelectedSheets() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        javax.swing.SwingUtilities.invokeLater(() -> new app.sheetformat.PageStyleDialog(
                app.getDoorManager().getActiveDocument().getWorkbook(), null).showDialog(app.getMainFrame(), false));
        PrintSetupDialog dialog = Program.window(PrintSetupDialog.class);
        Program.click(dialog, "横向");
        Program.ok(dialog);
        onEdt(() -> assertEquals(true, sheet.getPageSetup().isLandscape()));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 9: Page Setup of a sheet, reopened on the 工作表 tab it was closed on, and OK: the page tab not shown leaves the pages upright. */
    @Test
    public void pageSetupReopenedOnSheetTab() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        PrintSetupDialog dialog = Program.open(app, 9, PrintSetupDialog.class);
        onEdt(() -> Program.all(dialog, javax.swing.JTabbedPane.class).get(0).setSelectedIndex(4));
        Program.ok(dialog);
        PrintSetupDialog again = Program.open(app, 9, PrintSetupDialog.class);
        Program.ok(again);
        onEdt(() -> assertEquals(false, sheet.getPageSetup().isLandscape()));
        again.setLastTab(0); // the next Page Setup opens on 页面 again
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
