package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

import app.door.check.DoorCache;
import app.editor.FormulaValue;
import app.editor2.SheetView;
import app.formula.ColumnNames;
import app.ui.TextLabel;
import emo.ss1.Sheet;

/** Formulas typed into cells (job 8): filled, copied and circular ones, each in a new spreadsheet. */
public class FormulaEngineTest {

    /** The formula of the cell as the formula bar shows it. */
    private static String formula(Sheet sheet, int row, int col) {
        return ColumnNames.toText((FormulaValue) sheet.getCellValue(row, col), sheet, row, col);
    }

    private static double number(Sheet sheet, int row, int col) {
        return ((Number) Program.valueOf(sheet, row, col)).doubleValue();
    }

    /**
     * 1, 2, 3 down A, =A1*2 in B1 and =A1+$A$1 in C1; B1:C3 selected, Edit > Fill > Down: the relative
     * references follow each row (B3 =A3*2, 6), the absolute one stays (C3 =A3+$A$1, 4).
     */
    @Test
    public void fillDownMovesRelativeReferences() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Program.typeTable(view, new String[][] {{"1", "=A1*2", "=A1+$A$1"}, {"2", "", ""}, {"3", "", ""}});
            Program.key(view, KeyEvent.VK_RIGHT, 0);
            for (int i = 0; i < 2; i++) {
                Program.key(view, KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK);
            }
            Program.key(view, KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK);
        });
        Program.command(app, 28);
        onEdt(() -> {
            assertEquals("=A3*2", formula(sheet, 2, 1));
            assertEquals(6.0, number(sheet, 2, 1), 0);
            assertEquals("=A3+$A$1", formula(sheet, 2, 2));
            assertEquals(4.0, number(sheet, 2, 2), 0);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** 1, 2, 3 down A, =A1*2 in B1, selected; its fill handle dragged down to B3: B3 reads =A3*2, 6. */
    @Test
    public void fillHandleMovesRelativeReferences() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Program.typeTable(view, new String[][] {{"1", "=A1*2"}, {"2", ""}, {"3", ""}});
            Program.key(view, KeyEvent.VK_RIGHT, 0);
            java.awt.Rectangle b1 = view.getCellBounds(0, 1);
            SheetMouseTest.drag(view, new int[] {b1.x + b1.width, b1.y + b1.height}, SheetMouseTest.middle(view, 2, 1));
            assertEquals("=A3*2", formula(sheet, 2, 1));
            assertEquals(6.0, number(sheet, 2, 1), 0);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** 1 and 2 down A, =A1*2 in B1; Edit > Copy of B1, Edit > Paste on B2: B2 =A2*2 is computed, 4. */
    @Test
    public void pastedFormulaIsComputed() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Program.typeTable(view, new String[][] {{"1", "=A1*2"}, {"2", ""}});
            Program.key(view, KeyEvent.VK_RIGHT, 0);
        });
        Program.command(app, 20);
        onEdt(() -> Program.key((SheetView) app.getCurrentPage(), KeyEvent.VK_DOWN, 0));
        Program.command(app, 22);
        onEdt(() -> {
            assertEquals("=A2*2", formula(sheet, 1, 1));
            assertEquals(4.0, number(sheet, 1, 1), 0);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * =B1 in A1, =A1+1 in C1, then =A1 in B1: the circular reference is refused with its warning (no
     * endless computing), its cells read 0 and C1, which reads one of them, 1.
     */
    @Test
    public void circularReferenceWarns() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Program.type(view, "=B1");
            Program.key(view, KeyEvent.VK_UP, 0);
            Program.key(view, KeyEvent.VK_RIGHT, 0);
            Program.key(view, KeyEvent.VK_RIGHT, 0);
            Program.type(view, "=A1+1");
            Program.key(view, KeyEvent.VK_UP, 0);
            Program.key(view, KeyEvent.VK_LEFT, 0);
        });
        SwingUtilities.invokeLater(() -> Program.type((SheetView) app.getCurrentPage(), "=A1"));
        MessageDialog warning = Program.window(MessageDialog.class);
        onEdt(() -> assertTrue(Program.all(warning, TextLabel.class).get(0).getText().contains("循环引用")));
        Program.ok(warning);
        onEdt(() -> {
            assertEquals(0.0, number(sheet, 0, 0), 0);
            assertEquals(0.0, number(sheet, 0, 1), 0);
            assertEquals(1.0, number(sheet, 0, 2), 0);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * 33 array ranges A1:B1 to A33:B33 on a sheet (more than 32, so they are looked up through the
     * index of 256-row blocks): A301, in a block no range meets, lies in none of them; A6 in A6:B6.
     */
    @Test
    public void arrayRangeLookupOutsideAnyBlock() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            for (int row = 0; row < 33; row++) {
                sheet.getChangeLog().addEntry(213, row, new app.paste.CellRange(row, 0, row, 1), 0);
            }
            assertNull(DoorCache.lookupRecord(sheet, 300, 0));
            assertEquals(5, DoorCache.lookupRecord(sheet, 5, 1).getLeft());
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Book B saved as B.eio and left open; in a new book =CELL("filename",'<folder>/[B.eio]工作表1'!A1) gives B's file
     * and sheet (not the new book's).
     */
    @Test
    public void cellOfOtherBook() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument book = Program.newSheet(app).getDocument();
        java.io.File b = new java.io.File(java.nio.file.Files.createTempDirectory("cell").toFile(), "B.eio");
        Program.saveAs(app, b);
        Sheet sheet = Program.newSheet(app);
        String dir = b.getParent() + java.io.File.separator;
        onEdt(() -> Program.type((SheetView) app.getCurrentPage(), "=CELL(\"filename\",'" + dir + "[B.eio]工作表1'!A1)"));
        onEdt(() -> assertEquals(dir + "[B.eio]工作表1", Program.valueOf(sheet, 0, 0)));
        Program.close(app, sheet.getDocument());
        Program.close(app, book);
    }

    /**
     * 1, 2 and 3, 4 in A1:B2 of 工作表2 (its tab clicked), then on 工作表1 =SUM(工作表2!A1:B2 工作表2!B1:B2) in A1:
     * the intersection is 工作表2's B1:B2, so it gives 6 (not the sum of 工作表1's empty B1:B2).
     */
    @Test
    public void intersectionOfOtherSheet() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            java.awt.Rectangle second = view.getTabBar().getTabBounds().get(sheet.getWorkbook().getSheet(1));
            Program.mouse(view.getTabBar(), java.awt.event.MouseEvent.MOUSE_PRESSED, second.x + 5, second.y + 5, 1);
            Program.typeTable(view, new String[][] {{"1", "2"}, {"3", "4"}});
            java.awt.Rectangle first = view.getTabBar().getTabBounds().get(sheet);
            Program.mouse(view.getTabBar(), java.awt.event.MouseEvent.MOUSE_PRESSED, first.x + 5, first.y + 5, 1);
            Program.type(view, "=SUM(工作表2!A1:B2 工作表2!B1:B2)");
        });
        onEdt(() -> assertEquals(6.0, number(sheet, 0, 0), 0));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** The curve formulas' functions (formula.util.FormulaUtil): log2(8) is 3. */
    @Test
    public void curveFunctionLog2() {
        assertEquals(3.0, formula.util.FormulaUtil.log2(8), 1e-12);
    }

    /** The curve formulas' arcsch(1) is ln(1 + √2) and arsech(0.5) is ln(2 + √3). */
    @Test
    public void curveFunctionsInverseHyperbolic() {
        assertEquals(Math.log(1 + Math.sqrt(2)), formula.util.FormulaUtil.arcsch(1), 1e-12);
        assertEquals(Math.log(2 + Math.sqrt(3)), formula.util.FormulaUtil.arsech(0.5), 1e-12);
    }
}
