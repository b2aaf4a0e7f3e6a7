package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;

import org.junit.Test;

import app.cell.naming.AppNameDialog;
import app.cell.naming.NameDialog;
import app.cell.naming.PasteNameDialog;
import app.editor.FormulaValue;
import app.editor.IWorkbook;
import app.editor2.SheetView;
import app.find.CrossSheetFillDialog;
import app.find.DataSeriesDialog;
import app.find.FindReplaceDialog;
import app.find.MoveSheetDialog;
import app.find.SpecialCellDialog;
import app.formula.ColumnNames;
import app.paste.CellRange;
import app.table.cellops.DeleteCellDialog;
import emo.ss1.Sheet;

/** The spreadsheet's jobs 12-15 beyond those of SheetCommandsTest/SheetJobsTest: names, filters, cell and sheet operations, find. */
public class SheetOpsTest {

    private static SheetView view(AppSystem app) {
        return (SheetView) app.getCurrentPage();
    }

    private static IWorkbook book(AppSystem app) {
        return app.getDoorManager().getActiveDocument().getWorkbook();
    }

    /** Insert > Name > Define: names the selected cells. */
    private static void defineName(AppSystem app, String name) throws Exception {
        NameDialog dialog = Program.open(app, 107, NameDialog.class);
        onEdt(() -> Program.field(dialog, "电子表格文档中的名称").setText(name));
        Program.ok(dialog);
    }

    /** The first selected range of the sheet. */
    private static CellRange selection(Sheet sheet) {
        return (CellRange) sheet.getSelectedRanges().get(0);
    }

    /** Job 12: Insert > Name > Apply puts the name in place of the named cell's reference in formulas. */
    @Test
    public void applyNames() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeColumn(view(app), "10"));
        defineName(app, "Rate");
        onEdt(() -> {
            Program.key(view(app), KeyEvent.VK_RIGHT, 0);
            Program.type(view(app), "=A1*2");
        });
        AppNameDialog dialog = Program.open(app, 109, AppNameDialog.class);
        onEdt(() -> Program.all(dialog, JList.class).get(0).setSelectedIndex(0));
        Program.ok(dialog);
        onEdt(() -> assertEquals("=Rate*2", ColumnNames.toText((FormulaValue) sheet.getCellValue(0, 1), sheet, 0, 1)));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 12: Insert > Name > Paste starts the cell's entry with the chosen name; Enter makes it the cell's formula. */
    @Test
    public void pasteName() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeColumn(view(app), "10"));
        defineName(app, "Rate");
        onEdt(() -> Program.key(view(app), KeyEvent.VK_RIGHT, 0));
        PasteNameDialog dialog = Program.open(app, 108, PasteNameDialog.class);
        onEdt(() -> Program.all(dialog, JList.class).get(0).setSelectedIndex(0));
        Program.ok(dialog);
        onEdt(() -> Program.key(view(app), KeyEvent.VK_ENTER, 0));
        onEdt(() -> assertEquals(10.0, ((Number) Program.valueOf(sheet, 0, 1)).doubleValue(), 0));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 14: Edit > Fill > Series, linear with step 3: the selected cells below the first take 1, 4, 7, 10. */
    @Test
    public void fillSeries() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeColumn(view(app), "1", "", "", ""));
        DataSeriesDialog dialog = Program.open(app, 33, DataSeriesDialog.class);
        onEdt(() -> Program.field(dialog, "步长值").setText("3"));
        Program.ok(dialog);
        onEdt(() -> {
            assertEquals(4.0, ((Number) sheet.getCellValue(1, 0)).doubleValue(), 0);
            assertEquals(10.0, ((Number) sheet.getCellValue(3, 0)).doubleValue(), 0);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 14: Edit > Move or copy sheet, Create a copy: the copy is a new sheet of the book, shown; what is typed then goes into it. */
    @Test
    public void copySheet() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeColumn(view(app), "x"));
        int[] count = new int[1];
        onEdt(() -> count[0] = book(app).getSheetCount());
        MoveSheetDialog dialog = Program.open(app, 45, MoveSheetDialog.class);
        onEdt(() -> {
            Program.button(dialog, "创建副本").doClick();
            Program.all(dialog, JList.class).get(0).setSelectedIndex(0);
        });
        Program.ok(dialog);
        onEdt(() -> {
            assertEquals(count[0] + 1, book(app).getSheetCount());
            Sheet copy = book(app).getSheet(0);
            assertTrue(copy != sheet);
            assertEquals("x", String.valueOf(copy.getCellValue(0, 0)));
            assertTrue(view(app).getSheet() == copy);
            Program.type(view(app), "y");
            assertEquals("y", String.valueOf(copy.getCellValue(0, 0)));
            assertEquals("x", String.valueOf(sheet.getCellValue(0, 0)));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Edit > Move or copy sheet to (new book), Create a copy: a new book shows, holding the copy. */
    @Test
    public void copySheetToNewBook() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        onEdt(() -> Program.typeColumn(view(app), "x"));
        emo.doors.AppDocument source = app.getDoorManager().getActiveDocument();
        MoveSheetDialog dialog = Program.open(app, 45, MoveSheetDialog.class);
        onEdt(() -> {
            Program.button(dialog, "创建副本").doClick();
            Program.all(dialog, app.ui.AutoCompleteComboBox.class).get(0).setSelectedIndex(0);
        });
        Program.ok(dialog);
        for (int i = 0; i < 50 && app.getDoorManager().getActiveDocument() == source; i++) {
            Thread.sleep(100);
        }
        emo.doors.AppDocument made = app.getDoorManager().getActiveDocument();
        onEdt(() -> {
            assertTrue(made != source);
            assertEquals(1, made.getWorkbook().getSheetCount());
            assertEquals("x", String.valueOf(made.getWorkbook().getSheet(0).getCellValue(0, 0)));
            assertTrue(view(app).getSheet().getBook() == made.getWorkbook());
            assertEquals(3, source.getWorkbook().getSheetCount());
        });
        Program.close(app, made);
        Program.close(app, source);
    }

    /**
     * Edit > Move or copy sheet to (new book), Create a copy, with A1 = 7 and B1 = =A1+1: each sheet's formula reads
     * its own cells (A1 typed 20 in the copy gives 21 there, the original keeps 8; 100 in the original gives 101, the copy keeps 21).
     */
    @Test
    public void copiedSheetHasOwnFormulas() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            Program.type(view(app), "7");
            Program.key(view(app), KeyEvent.VK_UP, 0);
            Program.key(view(app), KeyEvent.VK_RIGHT, 0);
            Program.type(view(app), "=A1+1");
        });
        emo.doors.AppDocument source = app.getDoorManager().getActiveDocument();
        emo.doors.AppDocument made = toNewBook(app, true);
        Sheet copy = made.getWorkbook().getSheet(0);
        onEdt(() -> {
            assertTrue(view(app).getSheet() == copy);
            Program.key(view(app), KeyEvent.VK_HOME, java.awt.event.InputEvent.CTRL_DOWN_MASK);
            Program.type(view(app), "20");
            assertEquals(21.0, ((Number) Program.valueOf(copy, 0, 1)).doubleValue(), 0);
            assertEquals(8.0, ((Number) Program.valueOf(sheet, 0, 1)).doubleValue(), 0);
            // a click on the original's window
            app.getDocumentState().getFrames(source, -1, null)[0].setSelected(true);
        });
        for (int i = 0; i < 50 && app.getDoorManager().getActiveDocument() != source; i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            assertTrue(view(app).getSheet() == sheet);
            Program.key(view(app), KeyEvent.VK_HOME, java.awt.event.InputEvent.CTRL_DOWN_MASK);
            Program.type(view(app), "100");
            assertEquals(101.0, ((Number) Program.valueOf(sheet, 0, 1)).doubleValue(), 0);
            assertEquals(21.0, ((Number) Program.valueOf(copy, 0, 1)).doubleValue(), 0);
        });
        Program.close(app, made);
        Program.close(app, source);
    }

    /**
     * Edit > Move or copy sheet to (new book) from a book of one sheet (made by moving a sheet into a new book): the
     * copy makes a new book holding it; the move is refused in the program's words, and the book keeps its sheet.
     */
    @Test
    public void onlySheetToNewBook() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        onEdt(() -> Program.typeColumn(view(app), "x"));
        emo.doors.AppDocument first = app.getDoorManager().getActiveDocument();
        emo.doors.AppDocument single = toNewBook(app, false);
        emo.doors.AppDocument copy = toNewBook(app, true);
        onEdt(() -> {
            assertEquals(2, first.getWorkbook().getSheetCount());
            assertEquals(1, single.getWorkbook().getSheetCount());
            assertTrue(copy != single);
            assertEquals("x", String.valueOf(copy.getWorkbook().getSheet(0).getCellValue(0, 0)));
        });
        int documents = app.getDoorManager().getDocuments().size();
        MoveSheetDialog dialog = Program.open(app, 45, MoveSheetDialog.class);
        onEdt(() -> Program.all(dialog, app.ui.AutoCompleteComboBox.class).get(0).setSelectedIndex(0));
        Program.clickLater(dialog, "确定");
        MessageDialog refusal = Program.window(MessageDialog.class);
        StringBuilder said = new StringBuilder();
        onEdt(() -> Program.all(refusal, javax.swing.text.JTextComponent.class).forEach(t -> said.append(t.getText())));
        Program.ok(refusal);
        Program.closed(dialog);
        onEdt(() -> {
            assertEquals("工作簿中至少要保留一张可见的工作表。", said.toString());
            assertEquals(1, copy.getWorkbook().getSheetCount());
            assertEquals(documents, app.getDoorManager().getDocuments().size());
        });
        for (emo.doors.AppDocument doc : new emo.doors.AppDocument[] {copy, single, first}) {
            Program.close(app, doc);
        }
    }

    /** Edit > Move or copy sheet (45) of the active sheet to a new book, copied or moved; gives the new book once it shows. */
    private static emo.doors.AppDocument toNewBook(AppSystem app, boolean copy) throws Exception {
        emo.doors.AppDocument source = app.getDoorManager().getActiveDocument();
        MoveSheetDialog dialog = Program.open(app, 45, MoveSheetDialog.class);
        onEdt(() -> {
            if (copy) {
                Program.button(dialog, "创建副本").doClick();
            }
            Program.all(dialog, app.ui.AutoCompleteComboBox.class).get(0).setSelectedIndex(0);
        });
        Program.ok(dialog);
        for (int i = 0; i < 50 && app.getDoorManager().getActiveDocument() == source; i++) {
            Thread.sleep(100);
        }
        return app.getDoorManager().getActiveDocument();
    }

    /** Job 14: Edit > Go to > Special, blanks: the blank cells of the selection become the selection. */
    @Test
    public void specialCellsBlanks() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeColumn(view(app), "1", "", "3"));
        SpecialCellDialog dialog = Program.open(app, 822, SpecialCellDialog.class);
        onEdt(() -> Program.button(dialog, "空值").doClick());
        Program.ok(dialog);
        onEdt(() -> {
            assertEquals(1, sheet.getSelectedRanges().size());
            CellRange range = selection(sheet);
            assertEquals(1, range.getStartRow());
            assertEquals(1, range.getEndRow());
            assertEquals(0, range.getStartColumn());
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 14: Edit > Fill > Across worksheets: the selected cells land in the other selected sheet. */
    @Test
    public void crossSheetFill() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        onEdt(() -> {
            Program.typeColumn(view(app), "x", "y");
            // Ctrl+press on the second sheet's tab groups it with the first
            java.awt.Rectangle second = view(app).getTabBar().getTabBounds().get(book(app).getSheet(1));
            view(app).getTabBar().dispatchEvent(new java.awt.event.MouseEvent(view(app).getTabBar(), java.awt.event.MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON1_DOWN_MASK | java.awt.event.InputEvent.CTRL_DOWN_MASK,
                    second.x + 5, second.y + 5, 1, false, java.awt.event.MouseEvent.BUTTON1));
        });
        // the menu's item follows the grouping
        for (int i = 0; i < 30 && !app.systemConfig.getAction(32).isEnabled(); i++) {
            Thread.sleep(100);
        }
        assertTrue(app.systemConfig.getAction(32).isEnabled());
        CrossSheetFillDialog dialog = Program.open(app, 32, CrossSheetFillDialog.class);
        Program.ok(dialog);
        onEdt(() -> {
            Sheet other = book(app).getSheet(1);
            assertEquals("x", String.valueOf(other.getCellValue(0, 0)));
            assertEquals("y", String.valueOf(other.getCellValue(1, 0)));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 14: Edit > Delete cells, shift up: the cells below move up into the deleted one. */
    @Test
    public void deleteCellsShiftUp() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            Program.typeColumn(view(app), "x", "y", "z");
            Program.key(view(app), KeyEvent.VK_DOWN, 0);
        });
        DeleteCellDialog dialog = Program.open(app, 41, DeleteCellDialog.class);
        onEdt(() -> Program.button(dialog, "下方单元格上移").doClick());
        Program.ok(dialog);
        onEdt(() -> {
            assertEquals("x", String.valueOf(sheet.getCellValue(0, 0)));
            assertEquals("z", String.valueOf(sheet.getCellValue(1, 0)));
            assertNull(sheet.getCellValue(2, 0));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 15: Edit > Find, Find next selects the next cell holding the text. */
    @Test
    public void findNext() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeColumn(view(app), "pear", "plum", "apple"));
        FindReplaceDialog dialog = find(app, "apple");
        Program.click(dialog, "查找下一个");
        onEdt(() -> {
            assertEquals(2, sheet.getActiveRow());
            assertEquals(0, sheet.getActiveColumn());
        });
        cancelFind(dialog);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Edit > Find (51) with the text to find typed in. */
    private static FindReplaceDialog find(AppSystem app, String text) throws Exception {
        FindReplaceDialog dialog = Program.open(app, 51, FindReplaceDialog.class);
        // the find page's fields may come in after the dialog shows
        for (int i = 0; ; i++) {
            try {
                onEdt(() -> Program.field(dialog, "查找内容").setText(text));
                return dialog;
            } catch (AssertionError e) {
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    /** The find dialog's text emptied (the next find dialog starts with the text this one ends with), then 取消. */
    private static void cancelFind(FindReplaceDialog dialog) throws Exception {
        onEdt(() -> Program.field(dialog, "查找内容").setText(""));
        Program.click(dialog, "取消");
        Program.closed(dialog);
    }

    /** Job 15: Edit > Find, Find all on a book not saved yet lists each cell found (book, sheet, name, cell, value, formula). */
    @Test
    public void findAllUnsaved() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeColumn(view(app), "apple", "pear", "apple"));
        FindReplaceDialog dialog = find(app, "apple");
        Program.click(dialog, "查找全部");
        onEdt(() -> {
            JTable table = Program.all(dialog, JTable.class).get(0);
            assertEquals(2, table.getRowCount());
            // found from the cell after the active one (A1) on, A1 last
            String[] cells = {"$A$3", "$A$1"};
            for (int row = 0; row < 2; row++) {
                assertEquals(app.getDoorManager().getActiveDocument().getName(), table.getValueAt(row, 0));
                assertEquals(sheet.getName(), table.getValueAt(row, 1));
                assertNull(table.getValueAt(row, 2));
                assertEquals(cells[row], table.getValueAt(row, 3));
                assertEquals("apple", table.getValueAt(row, 4));
                assertEquals("", table.getValueAt(row, 5));
            }
        });
        cancelFind(dialog);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 15: Edit > Find, range 电子表格文档: Find next goes on to the next sheet, shows it and selects the cell found there (in the name box too). */
    @Test
    public void findNextInBook() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        Sheet[] second = new Sheet[1];
        onEdt(() -> {
            Program.typeColumn(view(app), "apple", "pear", "apple");
            // a click on the second sheet's tab shows it
            view(app).selectSheet(1);
            second[0] = book(app).getSheet(1);
            // A5, below the first sheet's last row
            for (int i = 0; i < 4; i++) {
                Program.key(view(app), KeyEvent.VK_DOWN, 0);
            }
            Program.type(view(app), "apple");
            view(app).selectSheet(0);
            Program.key(view(app), KeyEvent.VK_UP, 0);
        });
        FindReplaceDialog dialog = find(app, "apple");
        Program.click(dialog, "高级");
        onEdt(() -> combo(dialog, "电子表格文档").setSelectedIndex(1));
        Program.click(dialog, "查找下一个");
        Program.click(dialog, "查找下一个");
        onEdt(() -> {
            assertTrue(view(app).getSheet() == second[0]);
            assertEquals(4, second[0].getActiveRow());
            assertEquals(0, second[0].getActiveColumn());
            assertEquals("A5", view(app).getInputBar().editorCombo.getText());
            // the next find dialog starts with this one's options: the range and page as they were
            combo(dialog, "电子表格文档").setSelectedIndex(0);
        });
        Program.click(dialog, "常规");
        cancelFind(dialog);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 15: Edit > Find, range 电子表格文档, from an empty sheet: Find next goes on to the other sheets. */
    @Test
    public void findInBookFromEmptySheet() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            Program.type(view(app), "apple");
            view(app).selectSheet(1);
        });
        FindReplaceDialog dialog = find(app, "apple");
        Program.click(dialog, "高级");
        onEdt(() -> combo(dialog, "电子表格文档").setSelectedIndex(1));
        // later: a 找不到 message would hold the click
        Program.clickLater(dialog, "查找下一个");
        onEdt(() -> {
            assertTrue(view(app).getSheet() == sheet);
            assertEquals(0, sheet.getActiveRow());
            combo(dialog, "电子表格文档").setSelectedIndex(0);
        });
        Program.click(dialog, "常规");
        cancelFind(dialog);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 15: Edit > Find, 搜索 按行 goes along the active cell's row first, 按列 down its column. */
    @Test
    public void findByRowsAndColumns() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            Program.typeTable(view(app), new String[][] {{"x", "x"}, {"x", ""}});
            // A1 alone
            Program.key(view(app), KeyEvent.VK_RIGHT, 0);
            Program.key(view(app), KeyEvent.VK_LEFT, 0);
        });
        FindReplaceDialog dialog = find(app, "x");
        Program.click(dialog, "高级");
        Program.click(dialog, "查找下一个");
        onEdt(() -> {
            assertEquals("B1", view(app).getInputBar().editorCombo.getText());
            Program.key(view(app), KeyEvent.VK_LEFT, 0);
            combo(dialog, "按列").setSelectedIndex(1);
        });
        Program.click(dialog, "查找下一个");
        onEdt(() -> {
            assertEquals("A2", view(app).getInputBar().editorCombo.getText());
            combo(dialog, "按列").setSelectedIndex(0);
        });
        Program.click(dialog, "常规");
        cancelFind(dialog);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 15: Edit > Replace, range 电子表格文档: Replace all replaces on every sheet of the book. */
    @Test
    public void replaceAllInBook() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            Program.type(view(app), "apple");
            view(app).selectSheet(1);
            Program.type(view(app), "apple jam");
            view(app).selectSheet(0);
        });
        FindReplaceDialog dialog = replace(app, "apple", "grape");
        onEdt(() -> combo(dialog, "电子表格文档").setSelectedIndex(1));
        Program.click(dialog, "全部替换");
        onEdt(() -> {
            assertEquals("grape", sheet.getCellValue(0, 0));
            assertEquals("grape jam", book(app).getSheet(1).getCellValue(0, 0));
            combo(dialog, "电子表格文档").setSelectedIndex(0);
        });
        Program.click(dialog, "常规");
        cancelFind(dialog);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Edit > Replace "apple" with "grape", 全部替换: with 区分大小写 only the cells with "apple" in that case change, and
     * only the part found ("apple pie" becomes "grape pie"); then "grape" with "melon" and 单元格匹配: only the whole-cell match.
     */
    @Test
    public void replaceWithCaseAndCellMatch() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeColumn(view(app), "Apple", "apple", "apple pie"));
        FindReplaceDialog dialog = replace(app, "apple", "grape");
        Program.click(dialog, "区分大小写");
        Program.click(dialog, "全部替换");
        onEdt(() -> {
            assertEquals("Apple", sheet.getCellValue(0, 0));
            assertEquals("grape", sheet.getCellValue(1, 0));
            assertEquals("grape pie", sheet.getCellValue(2, 0));
            Program.field(dialog, "查找内容").setText("grape");
            Program.field(dialog, "替换内容").setText("melon");
            Program.button(dialog, "区分大小写").doClick();
            Program.button(dialog, "单元格匹配").doClick();
        });
        Program.click(dialog, "全部替换");
        onEdt(() -> {
            assertEquals("melon", sheet.getCellValue(1, 0));
            assertEquals("grape pie", sheet.getCellValue(2, 0));
        });
        // the next find dialog starts with this one's options
        Program.click(dialog, "单元格匹配");
        Program.click(dialog, "常规");
        cancelFind(dialog);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Edit > Replace "apple" with "grape", 区分全/半角 unticked: 查找下一个 finds "ａｐｐｌｅ pie" (full-width letters), 替换 makes it "grape pie". */
    @Test
    public void replaceFullWidth() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeColumn(view(app), "pear", "\uff41\uff50\uff50\uff4c\uff45 pie"));
        FindReplaceDialog dialog = replace(app, "apple", "grape");
        // later: a 找不到 message would hold the click
        Program.clickLater(dialog, "查找下一个");
        for (int i = 0; i < 50 && sheet.getActiveRow() != 1; i++) {
            Thread.sleep(100);
        }
        onEdt(() -> assertEquals(1, sheet.getActiveRow()));
        Program.clickLater(dialog, "替换");
        for (int i = 0; i < 50 && !"grape pie".equals(sheet.getCellValue(1, 0)); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> assertEquals("grape pie", sheet.getCellValue(1, 0)));
        Program.click(dialog, "常规");
        cancelFind(dialog);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Edit > Replace "apple" with "grape" on the active cell A1 "apple", 全部替换: the formula bar shows "grape" at once; 替换 too. */
    @Test
    public void replaceAllShowsInFormulaBar() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        onEdt(() -> Program.typeColumn(view(app), "apple"));
        onEdt(() -> assertEquals("apple", view(app).getInputBar().formulaField.getText()));
        FindReplaceDialog dialog = replace(app, "apple", "grape");
        Program.click(dialog, "全部替换");
        onEdt(() -> assertEquals("grape", view(app).getInputBar().formulaField.getText()));
        // 替换 of the active cell with no next match to move the selection: its new text shown too
        onEdt(() -> {
            Program.field(dialog, "查找内容").setText("grape");
            Program.field(dialog, "替换内容").setText("melon");
        });
        Program.click(dialog, "替换");
        onEdt(() -> assertEquals("melon", view(app).getInputBar().formulaField.getText()));
        Program.click(dialog, "常规");
        cancelFind(dialog);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Edit > Replace (52) with the texts typed in and the advanced options shown. */
    private static FindReplaceDialog replace(AppSystem app, String text, String with) throws Exception {
        FindReplaceDialog dialog = Program.open(app, 52, FindReplaceDialog.class);
        onEdt(() -> {
            Program.field(dialog, "查找内容").setText(text);
            Program.field(dialog, "替换内容").setText(with);
        });
        Program.click(dialog, "高级");
        return dialog;
    }

    /** The find dialog's combo whose second item is the given one (范围's 电子表格文档, 搜索's 按列). */
    private static JComboBox<?> combo(FindReplaceDialog dialog, String second) {
        for (JComboBox<?> combo : Program.all(dialog, JComboBox.class)) {
            if (combo.getItemCount() == 2 && second.equals(combo.getItemAt(1))) {
                return combo;
            }
        }
        throw new AssertionError("no " + second);
    }

    /** Job 15: Edit > Go to: the cell of the typed reference becomes the active cell. */
    @Test
    public void goTo() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        FindReplaceDialog dialog = Program.open(app, 53, FindReplaceDialog.class);
        onEdt(() -> Program.field(dialog, "输入单元格").setText("C5"));
        Program.ok(dialog);
        onEdt(() -> {
            assertEquals(4, sheet.getActiveRow());
            assertEquals(2, sheet.getActiveColumn());
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 15: Edit > Find with A1:A3 selected from A3: Find next goes round the selection to A2, which holds the text. */
    @Test
    public void findNextInSelection() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            Program.typeColumn(view(app), "pear", "apple", "plum");
            // A3 alone, then A1:A3 selected up from it
            Program.key(view(app), KeyEvent.VK_DOWN, 0);
            Program.key(view(app), KeyEvent.VK_DOWN, 0);
            Program.key(view(app), KeyEvent.VK_UP, java.awt.event.InputEvent.SHIFT_DOWN_MASK);
            Program.key(view(app), KeyEvent.VK_UP, java.awt.event.InputEvent.SHIFT_DOWN_MASK);
            assertEquals(2, sheet.getActiveRow());
        });
        FindReplaceDialog dialog = find(app, "apple");
        // later: a 找不到 message would hold the click
        Program.clickLater(dialog, "查找下一个");
        onEdt(() -> {
            assertEquals(1, sheet.getActiveRow());
            assertEquals(0, sheet.getActiveColumn());
        });
        cancelFind(dialog);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
