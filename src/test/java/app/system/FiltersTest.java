package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.editor.toolstate.AppLookup;
import app.editor2.SheetView;
import app.filter.AdvancedFilterDialog;
import app.filter.CustomAutoFilterDialog;
import app.sheet.dialog.CellValueDialog;
import app.sheet.dialog.FilterDialog;
import app.text.table.RowSet;
import app.tools.common.TextTableLookups;
import app.ui.AutoCompleteComboBox;
import emo.ss1.Sheet;

/** Job 13's filters: advanced filter, custom auto filter, the filter and cell value dialogs. */
public class FiltersTest {

    /** Types the criteria Num / >4 in C1:C2, then the list Num, 5, 1, 9 in A1:A4 (selected). */
    private static void typeListAndCriteria(SheetView view) {
        Program.key(view, KeyEvent.VK_RIGHT, 0);
        Program.key(view, KeyEvent.VK_RIGHT, 0);
        Program.typeColumn(view, "Num", ">4");
        Program.key(view, KeyEvent.VK_LEFT, 0);
        Program.key(view, KeyEvent.VK_LEFT, 0);
        Program.typeColumn(view, "Num", "5", "1", "9");
    }

    /** The auto filter's drop-down list once it shows, known by its item at the index. */
    private static JList<?> filterList(int index, String item) throws Exception {
        JList<?>[] menu = new JList<?>[1];
        for (int i = 0; i < 50 && menu[0] == null; i++) {
            Thread.sleep(100);
            onEdt(() -> {
                for (Window window : Window.getWindows()) {
                    for (JList<?> list : Program.all(window, JList.class)) {
                        if (list.isShowing() && list.getModel().getSize() > index && item.equals(String.valueOf(list.getModel().getElementAt(index)))) {
                            menu[0] = list;
                        }
                    }
                }
            });
        }
        return menu[0];
    }

    /** Data > Filter > Advanced Filter with the criteria range hides the rows that do not match. */
    @Test
    public void advancedFilterInPlace() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> typeListAndCriteria((SheetView) app.getCurrentPage()));
        AdvancedFilterDialog dialog = Program.open(app, 226, AdvancedFilterDialog.class);
        onEdt(() -> {
            Program.field(dialog, "数据区域").setText("A1:A4");
            Program.field(dialog, "条件区域").setText("C1:C2");
        });
        Program.ok(dialog);
        onEdt(() -> {
            assertFalse(sheet.isRowHidden(1));
            assertTrue(sheet.isRowHidden(2));
            assertFalse(sheet.isRowHidden(3));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Data > Filter > AutoFilter, then Alt+Down on the header opens its drop-down; its custom entry's dialog with
     * "greater than 4" hides the row holding 1.
     */
    @Test
    public void customAutoFilter() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> Program.typeColumn(view, "Num", "5", "1", "9"));
        Program.command(app, 224);
        for (int i = 0; i < 50 && sheet.getFilterInfo() == null; i++) {
            Thread.sleep(100);
        }
        onEdt(() -> Program.key(view, KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK));
        JList<?> menu = filterList(4, "(自定义...)");
        SwingUtilities.invokeLater(() -> {
            menu.setSelectedIndex(4);
            menu.dispatchEvent(new MouseEvent(menu, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false));
        });
        CustomAutoFilterDialog dialog = Program.window(CustomAutoFilterDialog.class);
        onEdt(() -> {
            for (AutoCompleteComboBox box : Program.all(dialog, AutoCompleteComboBox.class)) {
                if ("条件一".equals(box.getText2())) {
                    box.setSelectedIndex(3);
                } else if ("标准一".equals(box.getText2())) {
                    box.editorField.setText("4");
                }
            }
        });
        Program.ok(dialog);
        onEdt(() -> {
            assertFalse(sheet.isRowHidden(1));
            assertTrue(sheet.isRowHidden(2));
            assertFalse(sheet.isRowHidden(3));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Data > Filter > AutoFilter with the header cell alone selected takes the list under it; the header shows
     * the drop-down arrow, a click on it opens the column's list, and its item "a" shows only that row.
     */
    @Test
    public void autoFilterArrowClick() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> {
            Program.typeColumn(view, "Name", "b", "a", "c");
            Program.key(view, KeyEvent.VK_DOWN, 0);
            Program.key(view, KeyEvent.VK_UP, 0);
        });
        Program.command(app, 224);
        for (int i = 0; i < 50 && sheet.getFilterInfo() == null; i++) {
            Thread.sleep(100);
        }
        java.awt.Rectangle a1 = view.getCellRect(0, 0);
        onEdt(() -> {
            assertEquals(3, sheet.getFilterInfo().getLastRow());
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(view.getWidth(), view.getHeight(),
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            view.paint(g);
            g.dispose();
            int dark = 0;
            for (int x = a1.x + a1.width - 12; x < a1.x + a1.width - 2; x++) {
                for (int y = a1.y + 3; y < a1.y + a1.height - 3; y++) {
                    dark += (image.getRGB(x, y) & 0xff) < 100 ? 1 : 0;
                }
            }
            assertTrue("no arrow drawn on A1", dark > 4);
            Program.mouse(view, MouseEvent.MOUSE_PRESSED, a1.x + a1.width - 6, a1.y + a1.height - 6, 1);
            Program.mouse(view, MouseEvent.MOUSE_RELEASED, a1.x + a1.width - 6, a1.y + a1.height - 6, 1);
        });
        JList<?> menu = filterList(5, "a");
        onEdt(() -> {
            menu.setSelectedIndex(5);
            menu.dispatchEvent(new MouseEvent(menu, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false));
        });
        onEdt(() -> {
            assertTrue(sheet.isRowHidden(1));
            assertFalse(sheet.isRowHidden(2));
            assertTrue(sheet.isRowHidden(3));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** AutoFilter: "a" chosen in the column's list hides the other rows; (全部) in that list shows them again. */
    @Test
    public void autoFilterAllShowsRows() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> Program.typeColumn(view, "Name", "b", "a", "c"));
        Program.command(app, 224);
        for (int i = 0; i < 50 && sheet.getFilterInfo() == null; i++) {
            Thread.sleep(100);
        }
        for (String item : new String[] {"a", "(全部)"}) {
            onEdt(() -> Program.key(view, KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK));
            int index = "a".equals(item) ? 5 : 2;
            JList<?> menu = filterList(index, item);
            onEdt(() -> {
                menu.setSelectedIndex(index);
                menu.dispatchEvent(new MouseEvent(menu, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false));
            });
            onEdt(() -> {
                assertEquals("a".equals(item), sheet.isRowHidden(1));
                assertFalse(sheet.isRowHidden(2));
                assertEquals("a".equals(item), sheet.isRowHidden(3));
            });
        }
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Types Name/Num, b/5, a/1, c/9 from A1 (selected A1:B4) and makes it a list: 数据 > 列表 > 创建列表..., 确定. */
    private static app.drawing.objects.ClickContext createList(AppSystem app, SheetView view) throws Exception {
        onEdt(() -> Program.typeTable(view, new String[][] {{"Name", "Num"}, {"b", "5"}, {"a", "1"}, {"c", "9"}}));
        Program.ok(Program.open(app, 695, app.dialog.list.CreateListDialog.class));
        app.drawing.objects.ClickContext[] list = new app.drawing.objects.ClickContext[1];
        onEdt(() -> list[0] = ((app.drawing.objects.DrawObjectList) view.getWorkbook().getProperty("LIST")).findObjectAt(view.getSheet(), 0, 0, 0, 0));
        return list[0];
    }

    /** The view painted into an image. */
    private static java.awt.image.BufferedImage painted(SheetView view) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(view.getWidth(), view.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        view.paint(g);
        g.dispose();
        return image;
    }

    /**
     * 数据 > 列表 > 创建列表... on a selected table with a header: the list (表1, A1:B4) is in the book's lists, drawn
     * with a dark blue border and a filter arrow on each header cell; a click on the Name arrow and its item "a" shows
     * only that row of the list.
     */
    @Test
    public void createListFromMenu() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        app.drawing.objects.ClickContext list = createList(app, view);
        java.awt.Rectangle a1 = view.getCellRect(0, 0);
        java.awt.Rectangle b4 = view.getCellRect(3, 1);
        onEdt(() -> {
            assertEquals("表1", list.getName());
            assertEquals(3, list.getRange().getEndRow());
            assertEquals(1, list.getRange().getEndColumn());
            java.awt.image.BufferedImage image = painted(view);
            assertEquals(0x000080, image.getRGB(b4.x + b4.width - 1, b4.y + b4.height / 2) & 0xffffff);
            int dark = 0;
            for (int x = a1.x + a1.width - 12; x < a1.x + a1.width - 2; x++) {
                for (int y = a1.y + 3; y < a1.y + a1.height - 3; y++) {
                    dark += (image.getRGB(x, y) & 0xff) < 100 ? 1 : 0;
                }
            }
            assertTrue("no arrow drawn on A1", dark > 4);
        });
        chooseInArrow(view, a1, "a");
        onEdt(() -> {
            assertTrue(sheet.isRowHidden(1));
            assertFalse(sheet.isRowHidden(2));
            assertTrue(sheet.isRowHidden(3));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Presses the filter arrow of the cell and chooses the item of its drop-down (the sixth, the first value). */
    private static void chooseInArrow(SheetView view, java.awt.Rectangle cell, String item) throws Exception {
        onEdt(() -> {
            Program.mouse(view, MouseEvent.MOUSE_PRESSED, cell.x + cell.width - 6, cell.y + cell.height - 6, 1);
            Program.mouse(view, MouseEvent.MOUSE_RELEASED, cell.x + cell.width - 6, cell.y + cell.height - 6, 1);
        });
        JList<?> menu = filterList(5, item);
        onEdt(() -> {
            menu.setSelectedIndex(5);
            menu.dispatchEvent(new MouseEvent(menu, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false));
        });
    }

    /** 数据 > 筛选 > 自动筛选 in a list filtered to "a" takes the list's filter off: its rows show again, no arrows. */
    @Test
    public void autoFilterOffInList() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        app.drawing.objects.ClickContext list = createList(app, view);
        chooseInArrow(view, view.getCellRect(0, 0), "a");
        Program.command(app, 224);
        for (int i = 0; i < 50 && list.getFilterInfo() != null; i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            assertEquals(null, list.getFilterInfo());
            assertFalse(sheet.isRowHidden(1));
            assertFalse(sheet.isRowHidden(3));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * 数据 > 列表 > 调整列表大小... with the cursor in the list, A1:C6 typed: the list covers A1:C6, its border
     * reaches C6 and its new column C gets a filter arrow too.
     */
    @Test
    public void resizeList() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        app.drawing.objects.ClickContext list = createList(app, view);
        app.dialog.list.ListResizeDialog dialog = Program.open(app, 697, app.dialog.list.ListResizeDialog.class);
        onEdt(() -> Program.field(dialog, "为表选择新的数据区域").setText("A1:C6"));
        Program.ok(dialog);
        java.awt.Rectangle c1 = view.getCellRect(0, 2);
        java.awt.Rectangle c6 = view.getCellRect(5, 2);
        onEdt(() -> {
            assertEquals(5, list.getRange().getEndRow());
            assertEquals(2, list.getRange().getEndColumn());
            java.awt.image.BufferedImage image = painted(view);
            assertEquals(0x000080, image.getRGB(c6.x + c6.width / 2, c6.y + c6.height - 1) & 0xffffff);
            int dark = 0;
            for (int x = c1.x + c1.width - 12; x < c1.x + c1.width - 2; x++) {
                for (int y = c1.y + 3; y < c1.y + c1.height - 3; y++) {
                    dark += (image.getRGB(x, y) & 0xff) < 100 ? 1 : 0;
                }
            }
            assertTrue("no arrow drawn on C1", dark > 4);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** The cells D1:D2 copied to F1:F2 beside the list (as the sheet tells its lists of a paste): the list keeps A1:B4. */
    @Test
    public void pasteBesideListKeepsItsRange() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        app.drawing.objects.ClickContext list = createList(app, view);
        onEdt(() -> {
            emo.sheet.CallParams paste = new emo.sheet.CallParams();
            paste.setSheets(new Sheet[] {sheet});
            paste.setRanges(new app.paste.CellRange[] {new app.paste.CellRange(0, 3, 1, 3)});
            paste.setTargetSheets(new Sheet[] {sheet});
            paste.setTargetRanges(new app.paste.CellRange[] {new app.paste.CellRange(0, 5, 1, 5)});
            paste.setKind(14);
            list.getOwner().onHintChanged(paste, new emo.doors.undo.CompoundEdit());
            assertEquals(0, list.getRange().getStartColumn());
            assertEquals(3, list.getRange().getEndRow());
            assertEquals(1, list.getRange().getEndColumn());
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * In a text table, the first item of command 222's cell choice (align left) and of command 216's value choice
     * (ascending) reach their own table actions, not insert or delete cells (whose dialogs send 46 and 47).
     */
    @Test
    public void tableChoiceDialogs() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.documentWithTable(app);
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 2));
        FilterDialog cells = Program.open(app, 222, FilterDialog.class);
        Program.ok(cells);
        CellValueDialog values = Program.open(app, 216, CellValueDialog.class);
        Program.ok(values);
        onEdt(() -> {
            assertEquals(0, AppLookup.getTable(app).getProperty("alignment"));
            assertEquals(Boolean.TRUE, AppLookup.getTable(app).getProperty("sort"));
            RowSet table = TextTableLookups.findSheet(0, AppLookup.getActiveView(app).getDocument());
            assertEquals(2, table.getRow(0).getCellCount());
        });
        Program.close(app, doc);
    }

    /** Data > Filter > Advanced Filter opened with the list selected offers that list as its 数据区域. */
    @Test
    public void advancedFilterTakesSelectedList() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        onEdt(() -> typeListAndCriteria((SheetView) app.getCurrentPage()));
        AdvancedFilterDialog dialog = Program.open(app, 226, AdvancedFilterDialog.class);
        String[] list = new String[1];
        onEdt(() -> list[0] = Program.field(dialog, "数据区域").getText());
        Program.click(dialog, "取消");
        Program.closed(dialog);
        assertTrue("数据区域: " + list[0], list[0].endsWith("$A$1:$A$4"));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Data's remove duplicates (579, OK) on Name/Qty rows x 1, y (empty), y 5, z 1, z 1 under their header: the
     * second z row goes; the others keep their places and values (y 5, the one y row with a Qty, too).
     */
    @Test
    public void removeDuplicatesKeepsGroupRow() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> Program.typeTable(view, new String[][] {{"Name", "Qty"}, {"x", "1"}, {"y", ""}, {"y", "5"}, {"z", "1"}, {"z", "1"}}));
        Program.clickLater(Program.open(app, 579, sheet.dedupe.RemoveDuplicatesDialog.class), "确定");
        // the message of the rows removed and kept
        Program.click(Program.window(MessageDialog.class), "确定");
        onEdt(() -> {
            String[] names = {"x", "y", "y", "z", null};
            Object[] qtys = {1.0, null, 5.0, 1.0, null};
            for (int r = 0; r < names.length; r++) {
                assertEquals("row " + (r + 2), names[r], sheet.getCellValue(r + 1, 0));
                assertEquals("row " + (r + 2), qtys[r], sheet.getCellValue(r + 1, 1) == null ? null : ((Number) sheet.getCellValue(r + 1, 1)).doubleValue());
            }
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Remove duplicates (579, OK) first on Num over 5, 5, each merged two rows high (a note two rows below), then
     * on a new sheet's Num over 1 (its row hidden), 2, 2: the second run takes one-row records, and the second 2 goes.
     */
    @Test
    public void removeDuplicatesAfterMergedRun() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> Program.typeColumn(view, "Num", "5", "", "5", "", "", "note"));
        for (int merge = 3; merge > 0; merge -= 2) {
            int row = merge;
            onEdt(() -> {
                Program.key(view, KeyEvent.VK_HOME, InputEvent.CTRL_DOWN_MASK);
                for (int i = 0; i < row; i++) {
                    Program.key(view, KeyEvent.VK_DOWN, 0);
                }
                Program.key(view, KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK);
            });
            emo.ss.dialog.format.FormatCellsDialog format = Program.open(app, 141, emo.ss.dialog.format.FormatCellsDialog.class);
            Program.click(format, "合并单元格");
            Program.ok(format);
        }
        onEdt(() -> {
            Program.key(view, KeyEvent.VK_HOME, InputEvent.CTRL_DOWN_MASK);
            for (int i = 0; i < 4; i++) {
                Program.key(view, KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK);
            }
        });
        Program.clickLater(Program.open(app, 579, sheet.dedupe.RemoveDuplicatesDialog.class), "确定");
        Program.click(Program.window(MessageDialog.class), "确定");
        emo.doors.AppDocument merged = app.getDoorManager().getActiveDocument();
        Sheet sheet = Program.newSheet(app);
        SheetView second = (SheetView) app.getCurrentPage();
        onEdt(() -> {
            Program.typeColumn(second, "Num", "1", "2", "2");
            Program.key(second, KeyEvent.VK_DOWN, 0);
        });
        MenuBarTest.clickPath(app, "格式/行/隐藏");
        onEdt(() -> {
            Program.key(second, KeyEvent.VK_HOME, InputEvent.CTRL_DOWN_MASK);
            for (int i = 0; i < 3; i++) {
                Program.key(second, KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK);
            }
        });
        Program.clickLater(Program.open(app, 579, sheet.dedupe.RemoveDuplicatesDialog.class), "确定");
        Program.click(Program.window(MessageDialog.class), "确定");
        onEdt(() -> {
            assertTrue(sheet.isRowHidden(1));
            assertEquals(null, sheet.getCellValue(3, 0));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
        Program.close(app, merged);
    }
}
