package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

import app.editor.FormulaValue;
import app.editor2.SheetView;
import app.find.PasteSpecialDialog;
import app.formula.ColumnNames;
import app.paste.PasteCommand;
import emo.ss1.Sheet;

/** The spreadsheet's fill and clipboard jobs (14, 16), each in a new spreadsheet made as File > New makes it. */
public class ClipboardTest {

    /** Job 16: Edit > Copy on A1, then Edit > Paste on C1 and Edit > Paste Special (all) on D1 put A1's text there. */
    @Test
    public void copyAndPaste() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Program.type(view, "abc");
            Program.key(view, KeyEvent.VK_UP, 0);
        });
        Program.command(app, 20);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Program.key(view, KeyEvent.VK_RIGHT, 0);
            Program.key(view, KeyEvent.VK_RIGHT, 0);
        });
        Program.command(app, 22);
        onEdt(() -> {
            assertEquals("abc", String.valueOf(Program.valueOf(sheet, 0, 2)));
            assertEquals("abc", String.valueOf(Program.valueOf(sheet, 0, 0)));
            Program.key((SheetView) app.getCurrentPage(), KeyEvent.VK_RIGHT, 0);
        });
        PasteSpecialDialog dialog = Program.open(app, 24, PasteSpecialDialog.class);
        Program.ok(dialog);
        onEdt(() -> assertEquals("abc", String.valueOf(Program.valueOf(sheet, 0, 3))));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Edit > Paste Special (all) of a copied A1 on B1, then Edit > Paste on C1: C1 gets A1's text too. */
    @Test
    public void pasteAfterPasteSpecial() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Program.type(view, "abc");
            Program.key(view, KeyEvent.VK_UP, 0);
        });
        Program.command(app, 20);
        move(app, KeyEvent.VK_RIGHT, 1);
        Program.ok(Program.open(app, 24, PasteSpecialDialog.class));
        move(app, KeyEvent.VK_RIGHT, 1);
        Program.command(app, 22);
        onEdt(() -> {
            assertEquals("abc", String.valueOf(Program.valueOf(sheet, 0, 1)));
            assertEquals("abc", String.valueOf(Program.valueOf(sheet, 0, 2)));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 14: Edit > Fill > Down copies A1 into the cells selected below it. */
    @Test
    public void fillDown() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Program.type(view, "7");
            Program.key(view, KeyEvent.VK_UP, 0);
            Program.key(view, KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK);
            Program.key(view, KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK);
        });
        Program.command(app, 28);
        onEdt(() -> {
            assertEquals("7", String.valueOf(Program.valueOf(sheet, 1, 0)));
            assertEquals("7", String.valueOf(Program.valueOf(sheet, 2, 0)));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** A new sheet with 2 in A1 and =A1*3 in B1, both selected. */
    private static Sheet sheetWithFormula(AppSystem app) throws Exception {
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeTable((SheetView) app.getCurrentPage(), new String[][] {{"2", "=A1*3"}}));
        return sheet;
    }

    /**
     * A1:B1 (2 and =A1*3), Edit > Copy, Edit > Paste on D1: the paste options tip shows beside D1:E1;
     * its 数值 pastes again over D1:E1 as values (the first paste undone): E1 holds 6, no formula; a
     * typed cell then takes the tip away.
     */
    @Test
    public void pasteTipValuesOnly() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = sheetWithFormula(app);
        Program.command(app, 20);
        move(app, KeyEvent.VK_RIGHT, 3);
        Program.command(app, 22);
        onEdt(() -> {
            assertTrue(sheet.getCellValue(0, 4) instanceof FormulaValue);
            Program.button(tip(), "").doClick(); // the tip's button (an icon)
        });
        onEdt(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                for (javax.swing.AbstractButton item : Program.all(w, javax.swing.AbstractButton.class)) {
                    if (item.isShowing() && String.valueOf(item.getText()).startsWith("数值(")) {
                        item.doClick();
                    }
                }
            }
        });
        onEdt(() -> {
            assertTrue(!(sheet.getCellValue(0, 4) instanceof FormulaValue));
            assertEquals(6.0, ((Number) Program.valueOf(sheet, 0, 4)).doubleValue(), 0);
            assertTrue(tip() != null);
            Program.type((SheetView) app.getCurrentPage(), "9");
        });
        onEdt(() -> assertTrue(tip() == null));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * A1:B1 (abc, 5) bold, Edit > Copy: the copy marquee shows; Edit > Paste on D1 gives bold cells; 选择性粘贴 with
     * 转置 two rows down gives abc over 5, bold; Esc ends the copy mode: the marquee and the paste tip go.
     */
    @Test
    public void pasteKeepsStyleAndTransposes() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> {
            Program.typeTable(view, new String[][] {{"abc", "5"}});
            new app.actions.CellFormatActions(view).setBold(true);
        });
        Program.command(app, 20);
        onEdt(() -> assertTrue(view.getMarqueeIndex() != -1));
        move(app, KeyEvent.VK_RIGHT, 3);
        Program.command(app, 22);
        move(app, KeyEvent.VK_DOWN, 2);
        int[] at = new int[2];
        onEdt(() -> at[0] = sheet.getActiveRow());
        PasteSpecialDialog dialog = Program.open(app, 24, PasteSpecialDialog.class);
        onEdt(() -> Program.button(dialog, "转置").doClick());
        Program.ok(dialog);
        onEdt(() -> {
            assertTrue(sheet.getStyleAt(0, 4).bold && sheet.getStyleAt(at[0] + 1, 3).bold);
            assertEquals(5.0, ((Number) Program.valueOf(sheet, 0, 4)).doubleValue(), 0);
            assertEquals("abc", Program.valueOf(sheet, at[0], 3));
            assertEquals(5.0, ((Number) Program.valueOf(sheet, at[0] + 1, 3)).doubleValue(), 0);
            assertTrue(tip() != null);
            Program.key(view, KeyEvent.VK_ESCAPE, 0);
        });
        onEdt(() -> assertTrue(view.getMarqueeIndex() == -1 && tip() == null));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** The window of the paste options tip (app.find.PastePopup) that shows, null when none. */
    private static java.awt.Window tip() {
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (w.isShowing() && !Program.all(w, app.find.PastePopup.class).isEmpty()) {
                return w;
            }
        }
        return null;
    }

    /** Moves the active cell by the key, the times given, as the arrow keys do. */
    private static void move(AppSystem app, int key, int times) throws Exception {
        onEdt(() -> {
            for (int i = 0; i < times; i++) {
                Program.key((SheetView) app.getCurrentPage(), key, 0);
            }
        });
    }

    /** Job 16: Edit > Copy of A1:B1 (a number and a formula), Edit > Paste on A3: the formula refers to A3. */
    @Test
    public void copyFormulaRange() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = sheetWithFormula(app);
        Program.command(app, 20);
        move(app, KeyEvent.VK_DOWN, 2);
        Program.command(app, 22);
        onEdt(() -> {
            assertEquals(2.0, ((Number) Program.valueOf(sheet, 2, 0)).doubleValue(), 0);
            assertEquals("=A3*3", ColumnNames.toText((FormulaValue) sheet.getCellValue(2, 1), sheet, 2, 1));
            assertEquals(6.0, ((Number) Program.valueOf(sheet, 2, 1)).doubleValue(), 0);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 16: Edit > Copy of A1 (=SUM(E1:$F1)), Edit > Paste on D1: the ends turn over to $F1:H1, each keeping its own $. */
    @Test
    public void copiedAreaTurnsOverWithItsFlags() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeTable((SheetView) app.getCurrentPage(), new String[][] {{"=SUM(E1:$F1)"}}));
        Program.command(app, 20);
        move(app, KeyEvent.VK_RIGHT, 3);
        Program.command(app, 22);
        onEdt(() -> assertEquals("=SUM($F1:H1)", ColumnNames.toText((FormulaValue) sheet.getCellValue(0, 3), sheet, 0, 3)));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 16: Edit > Cut of A1:B1, Edit > Paste on D1: the cells move there and A1:B1 are empty. */
    @Test
    public void cutAndPaste() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeTable((SheetView) app.getCurrentPage(), new String[][] {{"2", "pear"}}));
        Program.command(app, 21);
        move(app, KeyEvent.VK_RIGHT, 3);
        Program.command(app, 22);
        onEdt(() -> {
            assertEquals(null, sheet.getCellValue(0, 0));
            assertEquals(null, sheet.getCellValue(0, 1));
            assertEquals(2.0, ((Number) Program.valueOf(sheet, 0, 3)).doubleValue(), 0);
            assertEquals("pear", Program.valueOf(sheet, 0, 4));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 16: Edit > Clear > Contents (38) and the Delete key empty the selected typed cells. */
    @Test
    public void clearContents() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeColumn((SheetView) app.getCurrentPage(), "x", "y"));
        Program.command(app, 38);
        onEdt(() -> {
            assertEquals(null, sheet.getCellValue(0, 0));
            assertEquals(null, sheet.getCellValue(1, 0));
            Program.type((SheetView) app.getCurrentPage(), "z");
            Program.key((SheetView) app.getCurrentPage(), KeyEvent.VK_UP, 0);
            Program.key((SheetView) app.getCurrentPage(), KeyEvent.VK_DELETE, 0);
        });
        onEdt(() -> assertEquals(null, sheet.getCellValue(0, 0)));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 16: pasted text "x" TAB "y", both cells in quotes, puts x and y without their quotes. */
    @Test
    public void pastedTextQuotedLastCell() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            PasteCommand.pasteCells(sheet, 0, 0, "\"x\"\t\"y\"", false, "");
            assertEquals("x", String.valueOf(Program.valueOf(sheet, 0, 0)));
            assertEquals("y", String.valueOf(Program.valueOf(sheet, 0, 1)));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Job 16: a range added to a sheet's range link (as a paste link of a clip adds it, LinkOps): undo takes
     * that range out again and leaves the link's first range, redo puts it back.
     */
    @Test
    public void rangeAddedToLinkUndoneAndRedone() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            app.doors.shift.LinkHandler handler = (app.doors.shift.LinkHandler) sheet.getWorkbook().getActionHost();
            app.doors.shift.RangeLink link = handler.findOrCreateRangeLink(null, sheet.getDocument().getName(), sheet.getSheetId(), 0, 0, 0, 0, 1);
            handler.addSource(sheet.getChangeLog(), link);
            Object first = link.getRanges().get(0);
            emo.doors.undo.CellCommand add = handler.createRangeCommand(link, 2, 2, 2, 2);
            assertEquals(2, link.getRanges().size());
            assertTrue(add.undo());
            assertEquals(1, link.getRanges().size());
            assertTrue(link.getRanges().get(0) == first);
            assertTrue(add.redo());
            assertEquals(2, link.getRanges().size());
            assertEquals(2, ((app.paste.CellRange) link.getRanges().get(1)).getStartRow());
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
