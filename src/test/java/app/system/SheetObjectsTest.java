package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.text.JTextComponent;

import org.junit.Test;

import app.editor2.SheetView;
import emo.chart.dialog.wizard.ChartWizardDialog;
import emo.chart.dialog.wizard.WizardStepTabs;
import emo.interfaces.graphics.ISolidObject;

/** The drawn objects of a sheet: drawn where they stand, a new one put at the active cell. */
public class SheetObjectsTest {

    /** A chart made by the chart wizard lies inside the view and is painted there (its series' columns show). */
    @Test
    public void chartIsDrawnWhereItStands() throws Exception {
        AppSystem app = Program.start();
        Program.selectedChart(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            ISolidObject chart = app.getShapeMediator().getModel().getCurrentObjects()[0];
            Rectangle cells = view.getShapeView().getBounds();
            Rectangle at = new Rectangle(cells.x + (int) chart.getX(), cells.y + (int) chart.getY(), (int) chart.getWidth(),
                    (int) chart.getHeight());
            assertTrue("the chart lies outside the view: " + at, new Rectangle(view.getSize()).contains(at) && cells.contains(at));
            BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
            view.paint(image.getGraphics());
            int colored = 0;
            for (int x = at.x; x < at.x + at.width; x++) {
                for (int y = at.y; y < at.y + at.height; y++) {
                    int rgb = image.getRGB(x, y);
                    // strong blue: the columns of the series (the cells are white, grey and black)
                    colored += (rgb & 0xff) - (rgb >> 16 & 0xff) > 60 ? 1 : 0;
                }
            }
            assertTrue("the chart's columns are not painted", colored > 100);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * A chart given a title in the chart wizard's titles page shows the title above its plot area
     * and a legend with its series' key (a small square of the series' colour, apart from the columns).
     */
    @Test
    public void chartShowsTitleAndLegend() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeColumn((SheetView) app.getCurrentPage(), "1", "2", "3"));
        ChartWizardDialog wizard = Program.open(app, 120, ChartWizardDialog.class);
        Program.click(wizard, "下一步");
        Program.click(wizard, "下一步");
        onEdt(() -> Program.all(wizard, WizardStepTabs.class).get(0).selectTab(0));
        Thread.sleep(200);
        onEdt(() -> {
            // the titles page's first field: the chart's title (the page's labels are not JLabels)
            JTextComponent title = null;
            for (JTextComponent field : Program.all(wizard, JTextComponent.class)) {
                title = title == null && field.isShowing() ? field : title;
            }
            title.setText("Quarter");
            title.dispatchEvent(new FocusEvent(title, FocusEvent.FOCUS_LOST));
        });
        Program.click(wizard, "完成(F)");
        Program.closed(wizard);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            ISolidObject chart = ((app.comment.CellExtension) sheet.getShapeLayer()).getCurrentObjects()[0];
            Rectangle cells = view.getShapeView().getBounds();
            Rectangle at = new Rectangle(cells.x + (int) chart.getX(), cells.y + (int) chart.getY(), (int) chart.getWidth(),
                    (int) chart.getHeight());
            BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
            view.paint(image.getGraphics());
            int text = 0;
            for (int x = at.x + at.width / 3; x < at.x + at.width * 2 / 3; x++) {
                for (int y = at.y + 2; y < at.y + 16; y++) {
                    text += (image.getRGB(x, y) & 0xffffff) < 0x404040 ? 1 : 0;
                }
            }
            assertTrue("no title above the plot area", text > 10);
            boolean key = false;
            for (int y = at.y; y < at.y + at.height && !key; y++) {
                int run = 0;
                for (int x = at.x; x < at.x + at.width; x++) {
                    int rgb = image.getRGB(x, y);
                    boolean blue = (rgb & 0xff) - (rgb >> 16 & 0xff) > 60;
                    key |= !blue && run >= 6 && run <= 10;
                    run = blue ? run + 1 : 0;
                }
            }
            assertTrue("no legend key", key);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Insert > Equation (103) with C3 active puts the new equation object with its corner at C3 (it went to a negative place). */
    @Test
    public void insertedObjectLandsAtActiveCell() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Program.key(view, KeyEvent.VK_DOWN, 0);
            Program.key(view, KeyEvent.VK_DOWN, 0);
            Program.key(view, KeyEvent.VK_RIGHT, 0);
            Program.key(view, KeyEvent.VK_RIGHT, 0);
        });
        Program.command(app, 103);
        ISolidObject[] object = new ISolidObject[1];
        for (int i = 0; i < 50 && object[0] == null; i++) {
            Thread.sleep(100);
            onEdt(() -> {
                ISolidObject[] all = app.getShapeMediator().getModel().getCurrentObjects();
                object[0] = all == null || all.length == 0 ? null : all[0];
            });
        }
        onEdt(() -> {
            assertEquals(sheet.getColumnWidth(0) + sheet.getColumnWidth(1), object[0].getX(), 0.01);
            assertEquals(sheet.getRowHeight(0) + sheet.getRowHeight(1), object[0].getY(), 0.01);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Insert > 文本框 (364, kind 128, on) and a drag from B2 to D5 over the cells: a text box of the dragged
     * rectangle stands there, selected and edited, and the typed text goes into it; the tool is off again.
     */
    @Test
    public void textBoxIsDrawnByDrag() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        ISolidObject box = drawTextBox(app);
        onEdt(() -> {
            app.comment.SheetShapeView shapes = ((SheetView) app.getCurrentPage()).getShapeView();
            for (char c : "ok".toCharArray()) {
                shapes.dispatchEvent(new KeyEvent(shapes, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
            }
            assertEquals("ok", ((app.editor.content.ContentSource) box.getDataByPointer()).getText());
            assertTrue(!emo.commonkit.image.ImageUtils.isDrawMode(app));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * A text box drawn on a sheet, Esc (its edit ends, it stays selected) and Delete: it is gone, and 剪切, 复制 and
     * 插入 > 批注 (20, 21, 114), off while it was selected, are on again for the cells (they stayed off).
     */
    @Test
    public void deletedTextBoxGivesToolsBack() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        drawTextBox(app);
        for (int i = 0; i < 50 && app.getToolStates().isEnabled(20); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> assertTrue(!app.getToolStates().isEnabled(20)));
        SheetCommentsTest.press(KeyEvent.VK_ESCAPE, KeyEvent.VK_DELETE);
        onEdt(() -> assertEquals(0, app.getShapeMediator().getModel().getCurrentObjects().length));
        for (int i = 0; i < 50 && !app.getToolStates().isEnabled(114); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            for (int id : new int[] {20, 21, 114}) {
                assertTrue(String.valueOf(id), app.getToolStates().isEnabled(id));
            }
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Format > Object's size tab (151) on a text box drawn on a sheet: its width doubled there, it is twice as wide. */
    @Test
    public void textBoxIsResized() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        PicturesTest.doubleWidth(app, drawTextBox(app));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** A text box drawn on a sheet, a click in the cells, then a click on the box: it is selected again, and 设置对象格式 (151) with it. */
    @Test
    public void clickSelectsDrawnObject() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        ISolidObject box = drawTextBox(app);
        click(app, 7, 5);
        onEdt(() -> assertTrue(!box.isSelected()));
        click(app, 2, 2);
        for (int i = 0; i < 50 && !app.systemConfig.getAction(151).isEnabled(); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            assertTrue(box.isSelected());
            assertTrue(app.systemConfig.getAction(151).isEnabled());
        });
        // on screen, the box is framed as selected (blue)
        java.awt.Rectangle[] area = new java.awt.Rectangle[1];
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            area[0] = view.getCellRect(1, 1).union(view.getCellRect(4, 3));
            area[0].grow(4, 4);
            java.awt.Point at = view.getLocationOnScreen();
            area[0].translate(at.x, at.y);
        });
        int blue = 0;
        for (int i = 0; i < 30 && blue == 0; i++) {
            Thread.sleep(100);
            java.awt.image.BufferedImage screen = new java.awt.Robot().createScreenCapture(area[0]);
            for (int x = 0; x < screen.getWidth(); x++) {
                for (int y = 0; y < screen.getHeight(); y++) {
                    int rgb = screen.getRGB(x, y);
                    blue += (rgb & 0xff) > 150 && (rgb >> 8 & 0xff) < 100 && (rgb >> 16 & 0xff) < 100 ? 1 : 0;
                }
            }
        }
        assertTrue(blue > 0);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** A click in the middle of the cell (row, col), on the component the point falls on (the drawn objects' view over an object, else the sheet). */
    static void click(AppSystem app, int row, int col) throws Exception {
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            int[] at = SheetMouseTest.middle(view, row, col);
            java.awt.Component target = javax.swing.SwingUtilities.getDeepestComponentAt(view, at[0], at[1]);
            java.awt.Point p = javax.swing.SwingUtilities.convertPoint(view, at[0], at[1], target);
            Program.mouse(target, MouseEvent.MOUSE_PRESSED, p.x, p.y, 1);
            Program.mouse(target, MouseEvent.MOUSE_RELEASED, p.x, p.y, 1);
        });
    }

    /** Insert > 文本框 and a drag from B2 to D5: the text box stands there, selected and edited. */
    static ISolidObject drawTextBox(AppSystem app) throws Exception {
        MenuBarTest.clickPath(app, "\u63d2\u5165/\u6587\u672c\u6846");
        for (int i = 0; i < 50 && !emo.commonkit.image.ImageUtils.isDrawMode(app); i++) {
            Thread.sleep(100);
        }
        ISolidObject[] box = new ISolidObject[1];
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            app.comment.SheetShapeView shapes = view.getShapeView();
            int[] from = SheetMouseTest.middle(view, 1, 1);
            int[] to = SheetMouseTest.middle(view, 4, 3);
            Program.mouse(shapes, MouseEvent.MOUSE_PRESSED, from[0] - shapes.getX(), from[1] - shapes.getY(), 1);
            Program.mouse(shapes, MouseEvent.MOUSE_DRAGGED, to[0] - shapes.getX(), to[1] - shapes.getY(), 0);
            Program.mouse(shapes, MouseEvent.MOUSE_RELEASED, to[0] - shapes.getX(), to[1] - shapes.getY(), 1);
            ISolidObject[] all = app.getShapeMediator().getModel().getCurrentObjects();
            assertEquals(1, all == null ? 0 : all.length);
            assertEquals(from[0] - shapes.getX(), all[0].getX(), 1);
            assertEquals(to[1] - from[1], all[0].getHeight(), 1);
            assertTrue(all[0].isSelected() && shapes.getEditObject() == all[0]);
            box[0] = all[0];
        });
        return box[0];
    }
}
