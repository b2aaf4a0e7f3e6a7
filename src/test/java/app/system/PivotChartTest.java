package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

import app.chart.axis.HeaderStyle;
import app.chart.format.dialog.PlotAreaDialog;
import app.editor2.SheetView;
import app.sheet.cellvalue.ChartContent;
import emo.chart.control.ChartControl;
import emo.chart.dialog.wizard.ChartWizardDialog;
import emo.interfaces.graphics.ISolidObject;
import emo.ss.dialog.pivot.PivotFieldButton;
import emo.ss.dialog.pivot.PivotFilterPopup;
import emo.ss.dialog.pivot.PivotLayoutDialog;
import emo.ss1.Sheet;

/** Jobs 17 (pivot tables) and 18 (chart formatting). */
public class PivotChartTest {

    /**
     * Job 17: Data > Pivot table, Next through the wizard, Layout: Name to the row area and Qty to the
     * data area, Finish: the new sheet shows the sum of Qty per Name and the grand total.
     */
    @Test
    public void pivotTableSumsDataFieldByRowField() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = pivotOfQtyByName(app);
        onEdt(() -> {
            Sheet pivot = sheet.getWorkbook().getActiveSheet();
            assertTrue(pivot != sheet);
            assertEquals(2.0, sumBeside(pivot, "a"), 0);
            assertEquals(4.0, sumBeside(pivot, "b"), 0);
            assertEquals(6.0, sumBeside(pivot, "总计"), 0);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 17: every row of the pivot laid out by the wizard shows, its header row "Name / 汇总" (row 4) too, with its text on the screen. */
    @Test
    public void pivotHeaderRowShows() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = pivotOfQtyByName(app);
        int[] header = new int[1];
        onEdt(() -> {
            Sheet pivot = sheet.getWorkbook().getActiveSheet();
            for (int row = 0; row < 8; row++) {
                assertTrue("row " + (row + 1) + " hidden", ((SheetView) app.getCurrentPage()).getRowHeight(row) > 0);
                header[0] = "汇总".equals(String.valueOf(pivot.getCellValue(row, 1))) ? row : header[0];
            }
            assertEquals(3, header[0]);
        });
        for (int i = 0; i < 50 && Program.darkPixelsOnScreen(app, 3, 1) <= 10; i++) {
            Thread.sleep(100);
        }
        assertTrue(Program.darkPixelsOnScreen(app, 3, 1) > 10);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * The row field's header (Name) shows a drop-down button; a press on it opens the field's item list,
     * a unticked, OK: the table leaves a out, its total is b's 4, and the row it no longer takes is empty.
     */
    @Test
    public void pivotItemHiddenFromFieldDropDown() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = pivotOfQtyByName(app);
        SheetView view = (SheetView) app.getCurrentPage();
        java.awt.Rectangle[] cell = new java.awt.Rectangle[1];
        onEdt(() -> cell[0] = view.getCellBounds(3, 0));
        onEdt(() -> Program.mouse(view, MouseEvent.MOUSE_PRESSED, cell[0].x + cell[0].width - 5, cell[0].y + cell[0].height - 5, 1));
        PivotFilterPopup popup = Program.window(PivotFilterPopup.class);
        onEdt(() -> {
            javax.swing.JTree items = Program.all(popup, javax.swing.JTree.class).get(0);
            java.awt.Rectangle a = items.getRowBounds(1);
            Program.mouse(items, MouseEvent.MOUSE_PRESSED, a.x + 5, a.y + a.height / 2, 1);
        });
        Program.click(popup, "确定");
        Program.closed(popup);
        onEdt(() -> {
            Sheet pivot = sheet.getWorkbook().getActiveSheet();
            assertEquals(4.0, sumBeside(pivot, "总计"), 0);
            assertEquals(null, pivot.getCellValue(6, 0)); // the last row of the larger table is cleared
            app.solid.image.CellStyle style = pivot.getStyleAt(6, 0); // its borders too
            assertFalse(style.leftBorderSet || style.rightBorderSet || style.bottomBorderSet);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** The column field's header (Name, B3) shows its drop-down button too: a unticked there, OK: the table's first column is b's, its total 4. */
    @Test
    public void pivotItemHiddenFromColumnFieldDropDown() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = pivotOfQtyByName(app, 2);
        SheetView view = (SheetView) app.getCurrentPage();
        java.awt.Rectangle[] cell = new java.awt.Rectangle[1];
        onEdt(() -> cell[0] = view.getCellBounds(2, 1));
        onEdt(() -> Program.mouse(view, MouseEvent.MOUSE_PRESSED, cell[0].x + cell[0].width - 5, cell[0].y + cell[0].height - 5, 1));
        PivotFilterPopup popup = Program.window(PivotFilterPopup.class);
        onEdt(() -> {
            javax.swing.JTree items = Program.all(popup, javax.swing.JTree.class).get(0);
            java.awt.Rectangle a = items.getRowBounds(1);
            Program.mouse(items, MouseEvent.MOUSE_PRESSED, a.x + 5, a.y + a.height / 2, 1);
        });
        Program.click(popup, "确定");
        Program.closed(popup);
        onEdt(() -> assertEquals(4.0, ((Number) Program.valueOf(sheet.getWorkbook().getActiveSheet(), 4, 1)).doubleValue(), 0));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Job 17: the wizard's layout with Qty in the page area, opened again: a double click on Qty there opens its field
     * dialog, whose 数字 button (Qty holds numbers) opens the number format dialog.
     */
    @Test
    public void pageFieldNumberFormatFromLayout() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Program.typeColumn(view, "Qty", "1", "2");
            Program.key(view, KeyEvent.VK_RIGHT, 0);
            Program.typeColumn(view, "Name", "b", "a");
            Program.key(view, KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK);
        });
        Program.command(app, 531);
        Program.clickLater(Program.window(emo.ss.dialog.pivot.PivotGuideOneDialog.class), "下一步");
        Program.clickLater(Program.window(emo.ss.dialog.pivot.RangeSourceDialog.class), "下一步");
        emo.ss.dialog.pivot.PivotGuideThreeDialog step3 = Program.window(emo.ss.dialog.pivot.PivotGuideThreeDialog.class);
        Program.clickLater(step3, "布局");
        PivotLayoutDialog layout = Program.window(PivotLayoutDialog.class);
        onEdt(() -> drag(layout, "Qty", 0));
        Program.ok(layout);
        Program.clickLater(step3, "布局");
        PivotLayoutDialog again = Program.window(PivotLayoutDialog.class);
        SwingUtilities.invokeLater(() -> {
            PivotFieldButton qty = Program.all(again.getAreaPanel(0), PivotFieldButton.class).get(0);
            qty.dispatchEvent(new MouseEvent(qty, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 2,
                    false, MouseEvent.BUTTON1));
        });
        emo.ss.dialog.pivot.PivotFieldDialog field = Program.window(emo.ss.dialog.pivot.PivotFieldDialog.class);
        Program.clickLater(field, "数字");
        emo.ss.dialog.format.FormatCellsDialog format = Program.window(emo.ss.dialog.format.FormatCellsDialog.class);
        Program.click(format, "取消");
        Program.click(field, "取消");
        Program.click(again, "取消");
        Program.click(step3, "取消");
        Program.closed(step3);
        Program.close(app, sheet.getDocument());
    }

    /** Qty 1, 2, 3 and Name b, a, b; Data > Pivot table, Next through the wizard, Layout: Name to the row area, Qty to the data area, new sheet, Finish. */
    private static Sheet pivotOfQtyByName(AppSystem app) throws Exception {
        return pivotOfQtyByName(app, 1);
    }

    /** As pivotOfQtyByName, with Name in the area (1 row, 2 column). */
    private static Sheet pivotOfQtyByName(AppSystem app, int nameArea) throws Exception {
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Program.typeColumn(view, "Qty", "1", "2", "3");
            Program.key(view, KeyEvent.VK_RIGHT, 0);
            Program.typeColumn(view, "Name", "b", "a", "b");
            Program.key(view, KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK);
        });
        Program.command(app, 531);
        Program.clickLater(Program.window(emo.ss.dialog.pivot.PivotGuideOneDialog.class), "下一步");
        Program.clickLater(Program.window(emo.ss.dialog.pivot.RangeSourceDialog.class), "下一步");
        emo.ss.dialog.pivot.PivotGuideThreeDialog step3 = Program.window(emo.ss.dialog.pivot.PivotGuideThreeDialog.class);
        Program.clickLater(step3, "布局");
        PivotLayoutDialog layout = Program.window(PivotLayoutDialog.class);
        onEdt(() -> {
            drag(layout, "Name", nameArea);
            drag(layout, "Qty", 3);
        });
        Program.ok(layout);
        Program.click(step3, "新建工作表");
        Program.click(step3, "完成");
        Program.closed(step3);
        return sheet;
    }

    /**
     * Job 18: a chart put on the sheet by the chart wizard, selected, Format plot area (chart command 792,
     * part 1): border "none" and OK; the chart's plot area keeps no border.
     */
    @Test
    public void plotAreaFormatAppliesToChart() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeColumn((SheetView) app.getCurrentPage(), "1", "2", "3"));
        ChartWizardDialog wizard = Program.open(app, 120, ChartWizardDialog.class);
        Program.click(wizard, "完成(F)");
        Program.closed(wizard);
        ISolidObject[] chart = new ISolidObject[1];
        onEdt(() -> {
            chart[0] = ((app.comment.CellExtension) sheet.getShapeLayer()).getCurrentObjects()[0];
            // selected as a click on it selects it
            ((SheetView) app.getCurrentPage()).getEditorView().select(chart[0], false);
        });
        // as the chart menu's item 1 (plot area) of command 792 does: its group index is the part
        SwingUtilities.invokeLater(() -> ((app.ui.CommandAction) app.systemConfig.getAction(792)).perform(-1, -1, null, null, 1, 0));
        PlotAreaDialog dialog = Program.window(PlotAreaDialog.class);
        Program.click(dialog, "无(N)");
        Program.ok(dialog);
        onEdt(() -> {
            ChartControl control = ((ChartContent) chart[0].getDataByPointer()).getChart();
            assertEquals(1, new HeaderStyle(control.book, control.chartId).getBorderMode());
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** The number right of the first cell (in the first columns) that shows the label. */
    private static double sumBeside(Sheet sheet, String label) {
        for (int row = 0; row < 20; row++) {
            for (int col = 0; col < 3; col++) {
                if (label.equals(String.valueOf(sheet.getCellValue(row, col)))) {
                    return ((Number) Program.valueOf(sheet, row, col + 1)).doubleValue();
                }
            }
        }
        throw new AssertionError("no " + label + " in the pivot table");
    }

    /** Drags the field's button from the field list into the area (0 page, 1 row, 2 column, 3 data) with the mouse. */
    private static void drag(PivotLayoutDialog dialog, String field, int area) {
        PivotFieldButton button = null;
        for (PivotFieldButton b : Program.all(dialog, PivotFieldButton.class)) {
            if (field.equals(b.getText()) && dialog.getArea(b) == 4) {
                button = b;
            }
        }
        Container target = dialog.getAreaPanel(area);
        Point to = SwingUtilities.convertPoint(target, target.getWidth() / 2, target.getHeight() / 2, button);
        mouse(button, MouseEvent.MOUSE_PRESSED, 5, 5);
        mouse(button, MouseEvent.MOUSE_DRAGGED, to.x, to.y);
        mouse(button, MouseEvent.MOUSE_RELEASED, to.x, to.y);
    }

    private static void mouse(Component c, int id, int x, int y) {
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
                MouseEvent.BUTTON1));
    }
}
