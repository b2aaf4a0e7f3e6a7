package app.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.Test;

import java.awt.Color;

import app.barcode.dialog.ColorFillButton;
import app.barcode.dialog.CustomDepthDialog;
import app.barcode.dialog.MultiSelectDialog;
import app.dialog.checklist.CheckListBox;
import app.common.ShapeAttrUtil;
import app.barcode.dialog.ShapeFormatDialog;
import app.barcode.dialog.SizePanel;
import app.dialog.controls.DirectionButton;
import app.sheet.util.AttrReader;
import app.shape.attr.LineAttrs;
import emo.interfaces.graphics.ISolidObject;

/** The drawing jobs, on a shape inserted in a new spreadsheet. */
public class DrawingsTest {

    /**
     * Job 37: Insert Solid Object (command 103) puts a selected shape on the sheet; its format dialog (the one
     * the shape's Format command opens) takes a red fill and a line weight of 3 points on its
     * colours and lines tab and twice its width on its size tab; OK gives the shape that fill, line
     * and width.
     */
    @Test
    public void formatShapeSetsFillLineAndWidth() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        emo.doors.AppDocument doc = app.getDoorManager().getActiveDocument();
        Program.command(app, 103);
        ISolidObject[] shape = new ISolidObject[1];
        for (int i = 0; i < 100 && shape[0] == null; i++) {
            Thread.sleep(100);
            onEdt(() -> {
                ISolidObject[] selected = app.getShapeMediator().getSelectedObjects();
                shape[0] = selected == null || selected.length == 0 ? null : selected[0];
            });
        }
        assertNotNull("no shape was inserted", shape[0]);
        float[] width = new float[1];
        onEdt(() -> width[0] = shape[0].getWidth());
        SwingUtilities.invokeLater(() -> app.getShapeMediator().formatAutoShape());
        ShapeFormatDialog dialog = Program.window(ShapeFormatDialog.class);
        onEdt(() -> {
            // the fill colour as a click on the red swatch of the fill colour button's palette gives it
            Program.all(dialog, ColorFillButton.class).get(0).onColorSelected(Color.RED, -1);
            Program.field(dialog, "粗细").setText("3");
            // the size tab's width (its second spinner, after the height) made twice as large
            JSpinner widthSpinner = Program.all(Program.all(dialog, SizePanel.class).get(0), JSpinner.class).get(1);
            widthSpinner.setValue(((Number) widthSpinner.getValue()).doubleValue() * 2);
        });
        Program.ok(dialog);
        onEdt(() -> {
            assertEquals(Color.RED, AttrReader.getColor(shape[0].getShareAttLib(), shape[0].getFillAttRow(),
                    shape[0].getFillAttLib()));
            assertEquals(3f, LineAttrs.getWidth(shape[0].getShareAttLib(), shape[0].getLineAttRow(),
                    shape[0].getLineAttLib()), 0.01f);
            assertEquals(2 * width[0], shape[0].getWidth(), width[0] * 0.01f);
        });
        Program.close(app, doc);
    }

    /** A new sheet (the active document) with a shape put on it by Insert Solid Object (103), selected. */
    private static ISolidObject shapeOnNewSheet(AppSystem app) throws Exception {
        Program.newSheet(app);
        Program.command(app, 103);
        return selected(app);
    }

    /** The shape selected once there is one. */
    private static ISolidObject selected(AppSystem app) throws Exception {
        ISolidObject[] shape = new ISolidObject[1];
        for (int i = 0; i < 100 && shape[0] == null; i++) {
            Thread.sleep(100);
            onEdt(() -> {
                ISolidObject[] selected = app.getShapeMediator().getSelectedObjects();
                shape[0] = selected == null || selected.length == 0 ? null : selected[0];
            });
        }
        assertNotNull("no shape was inserted", shape[0]);
        return shape[0];
    }

    /** Format > Object (151) on the selected object, on its 版式 tab. */
    private static ShapeFormatDialog layoutTab(AppSystem app) throws Exception {
        ShapeFormatDialog dialog = Program.open(app, 151, ShapeFormatDialog.class);
        onEdt(() -> {
            javax.swing.JTabbedPane tabs = Program.all(dialog, javax.swing.JTabbedPane.class).get(0);
            tabs.setSelectedIndex(tabs.indexOfTab("版式"));
        });
        return dialog;
    }

    /**
     * Job 37: in a text document, the 版式 tab of Format > Object (151) offers the wrap styles as buttons: a click
     * on 四周型 (square) and OK give the object that wrap.
     */
    @Test
    public void wrapStyleChosen() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        Program.command(app, 103);
        ISolidObject shape = selected(app);
        ShapeFormatDialog dialog = layoutTab(app);
        onEdt(() -> {
            DirectionButton square = Program.all(dialog, DirectionButton.class).get(1);
            assertTrue(square.isEnabled());
            square.doClick();
        });
        Program.ok(dialog);
        onEdt(() -> assertEquals(1, ((app.shape.impl.ShapeObject) shape).getWrapTextType()));
        Program.close(app, doc);
    }

    /**
     * The 版式 tab's 高级(A)... opens the advanced layout dialog (高级版式) on its 文字环绕 page (the object is in line):
     * 衬于文字下方 there, OK, and OK in the format dialog give the object that wrap.
     */
    @Test
    public void wrapStyleChosenInAdvancedLayout() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        Program.command(app, 103);
        ISolidObject shape = selected(app);
        ShapeFormatDialog dialog = layoutTab(app);
        Program.clickLater(dialog, "高级");
        app.barcode.dialog.AdvancedFormatDialog advanced = Program.window(app.barcode.dialog.AdvancedFormatDialog.class);
        onEdt(() -> Program.all(advanced, DirectionButton.class).get(4).doClick());
        Program.ok(advanced);
        Program.ok(dialog);
        onEdt(() -> assertEquals(4, ((app.shape.impl.ShapeObject) shape).getWrapTextType()));
        Program.close(app, doc);
    }

    /**
     * Format > 自定义深度 (437) on a shape of the sheet: the depth typed there (48 points) is the shape's 3-D depth, which
     * the dialog shows when it opens again.
     */
    @Test
    public void customDepthKept() throws Exception {
        AppSystem app = Program.start();
        ISolidObject shape = shapeOnNewSheet(app);
        emo.doors.AppDocument doc = app.getDoorManager().getActiveDocument();
        CustomDepthDialog dialog = Program.open(app, 437, CustomDepthDialog.class);
        onEdt(() -> Program.all(dialog, javax.swing.text.JTextComponent.class).get(0).setText("48"));
        Program.ok(dialog);
        onEdt(() -> assertEquals(48f, ShapeAttrUtil.getExtrusionDepth(shape.getShareAttLib(), shape.getThreeDAttRow(),
                shape.getThreeDAttLib()), 0.01f));
        CustomDepthDialog again = Program.open(app, 437, CustomDepthDialog.class);
        onEdt(() -> assertTrue(Program.all(again, javax.swing.text.JTextComponent.class).get(0).getText().startsWith("48")));
        Program.click(again, "取消");
        Program.closed(again);
        Program.close(app, doc);
    }

    /**
     * Edit > 选择多个对象 (589) with two shapes on the sheet, the second selected: the dialog lists both, by their
     * names; a click on each one's check box there and OK select the first alone.
     */
    @Test
    public void multipleObjectsChosen() throws Exception {
        AppSystem app = Program.start();
        ISolidObject first = shapeOnNewSheet(app);
        emo.doors.AppDocument doc = app.getDoorManager().getActiveDocument();
        Program.command(app, 103);
        for (int i = 0; i < 50 && selected(app) == first; i++) {
            Thread.sleep(100);
        }
        MultiSelectDialog dialog = Program.open(app, 589, MultiSelectDialog.class);
        onEdt(() -> {
            CheckListBox list = Program.all(dialog, CheckListBox.class).get(0);
            assertEquals(first.getName(), list.getModel().getElementAt(0).toString());
            for (int row = 0; row < 2; row++) {
                java.awt.Rectangle cell = list.getCellBounds(row, row);
                list.dispatchEvent(new java.awt.event.MouseEvent(list, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 4,
                        cell.y + cell.height / 2, 1, false, java.awt.event.MouseEvent.BUTTON1));
            }
        });
        Program.ok(dialog);
        onEdt(() -> assertArrayEquals(new ISolidObject[] {first}, app.getShapeMediator().getSelectedObjects()));
        Program.close(app, doc);
    }

    /** Job 37: a line weight of "abc" on the format dialog is refused with a message; the dialog stays open. */
    @Test
    public void lineWeightNotNumber() throws Exception {
        AppSystem app = Program.start();
        ISolidObject shape = shapeOnNewSheet(app);
        emo.doors.AppDocument doc = app.getDoorManager().getActiveDocument();
        float[] weight = new float[1];
        onEdt(() -> weight[0] = LineAttrs.getWidth(shape.getShareAttLib(), shape.getLineAttRow(), shape.getLineAttLib()));
        SwingUtilities.invokeLater(() -> app.getShapeMediator().formatAutoShape());
        ShapeFormatDialog dialog = Program.window(ShapeFormatDialog.class);
        onEdt(() -> Program.field(dialog, "粗细").setText("abc"));
        Program.clickLater(dialog, "确定");
        javax.swing.JOptionPane shown = Program.message();
        assertEquals("请输入一个数值。", shown.getMessage());
        onEdt(() -> SwingUtilities.getWindowAncestor(shown).dispose());
        onEdt(() -> {
            assertTrue(dialog.isShowing());
            assertEquals(weight[0], LineAttrs.getWidth(shape.getShareAttLib(), shape.getLineAttRow(), shape.getLineAttLib()), 0.001f);
        });
        Program.click(dialog, "取消");
        Program.closed(dialog);
        Program.close(app, doc);
    }
}
