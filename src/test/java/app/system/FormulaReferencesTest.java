package app.system;

import static org.junit.Assert.assertEquals;
import static app.system.Program.onEdt;

import java.awt.event.KeyEvent;

import org.junit.Test;

import app.editor.FormulaValue;
import app.editor2.SheetView;
import app.formula.ColumnNames;
import app.table.cellops.DeleteCellDialog;
import emo.ss1.Sheet;

/** Formulas whose referred cells move (job 16's cut and paste, job 14's insert and delete), each in a new spreadsheet. */
public class FormulaReferencesTest {

    /** Moves the active cell by the key, the times given, as the arrow keys do. */
    private static void move(AppSystem app, int key, int times) throws Exception {
        onEdt(() -> {
            for (int i = 0; i < times; i++) {
                Program.key((SheetView) app.getCurrentPage(), key, 0);
            }
        });
    }

    /** The formula of the cell as the formula bar shows it. */
    private static String formula(Sheet sheet, int row, int col) {
        return ColumnNames.toText((FormulaValue) sheet.getCellValue(row, col), sheet, row, col);
    }

    /** 5 in A1, =A1 in C1; Edit > Cut of A1, Edit > Paste on B5: C1 reads =B5 and still gives 5. */
    @Test
    public void formulaFollowsCutCell() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Program.type(view, "5");
            Program.key(view, KeyEvent.VK_UP, 0);
            Program.key(view, KeyEvent.VK_RIGHT, 0);
            Program.key(view, KeyEvent.VK_RIGHT, 0);
            Program.type(view, "=A1");
            Program.key(view, KeyEvent.VK_UP, 0);
            Program.key(view, KeyEvent.VK_LEFT, 0);
            Program.key(view, KeyEvent.VK_LEFT, 0);
        });
        Program.command(app, 21);
        move(app, KeyEvent.VK_RIGHT, 1);
        move(app, KeyEvent.VK_DOWN, 4);
        Program.command(app, 22);
        onEdt(() -> {
            assertEquals(5.0, ((Number) Program.valueOf(sheet, 4, 1)).doubleValue(), 0);
            assertEquals("=B5", formula(sheet, 0, 2));
            assertEquals(5.0, ((Number) Program.valueOf(sheet, 0, 2)).doubleValue(), 0);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** 5 in A1, 7 in B5, =B5 in C1; Edit > Cut of A1, Edit > Paste on B5: the cell C1 referred to is gone (#REF!). */
    @Test
    public void formulaOfOverwrittenCellIsRefError() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Program.type(view, "5");
            Program.key(view, KeyEvent.VK_UP, 0);
            Program.key(view, KeyEvent.VK_RIGHT, 0);
            Program.key(view, KeyEvent.VK_RIGHT, 0);
            Program.type(view, "=B5");
            Program.key(view, KeyEvent.VK_LEFT, 0);
            for (int i = 0; i < 3; i++) {
                Program.key(view, KeyEvent.VK_DOWN, 0);
            }
            Program.type(view, "7");
            for (int i = 0; i < 5; i++) {
                Program.key(view, KeyEvent.VK_UP, 0);
            }
            Program.key(view, KeyEvent.VK_LEFT, 0);
        });
        Program.command(app, 21);
        move(app, KeyEvent.VK_RIGHT, 1);
        move(app, KeyEvent.VK_DOWN, 4);
        Program.command(app, 22);
        onEdt(() -> {
            assertEquals(5.0, ((Number) Program.valueOf(sheet, 4, 1)).doubleValue(), 0);
            assertEquals("=#REF!", formula(sheet, 0, 2));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** =SUM(A2:A4)+A3 in A1 over 1, 5 and 7, the cursor left on A3. */
    private static Sheet sheetWithSum(AppSystem app) throws Exception {
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            for (String text : new String[] {"=SUM(A2:A4)+A3", "1", "5", "7"}) {
                Program.type(view, text);
            }
            Program.key(view, KeyEvent.VK_UP, 0);
            Program.key(view, KeyEvent.VK_UP, 0);
        });
        return sheet;
    }

    /** Job 14: Insert > Rows on A3: A1's references follow the cells that moved down (=SUM(A2:A5)+A4, still 18). */
    @Test
    public void insertRowMovesReferences() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = sheetWithSum(app);
        Program.command(app, 706);
        onEdt(() -> {
            assertEquals("=SUM(A2:A5)+A4", formula(sheet, 0, 0));
            assertEquals(18.0, ((Number) Program.valueOf(sheet, 0, 0)).doubleValue(), 0);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 14: Edit > Delete, whole row, on A4: the sum loses the row and A1 reads =SUM(A2:A3)+A3, 11. */
    @Test
    public void deleteRowMovesReferences() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = sheetWithSum(app);
        move(app, KeyEvent.VK_DOWN, 1);
        DeleteCellDialog dialog = Program.open(app, 41, DeleteCellDialog.class);
        onEdt(() -> Program.button(dialog, "整行").doClick());
        Program.ok(dialog);
        onEdt(() -> {
            assertEquals("=SUM(A2:A3)+A3", formula(sheet, 0, 0));
            assertEquals(11.0, ((Number) Program.valueOf(sheet, 0, 0)).doubleValue(), 0);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
