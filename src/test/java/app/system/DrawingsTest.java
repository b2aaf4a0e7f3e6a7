package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.Test;

import java.awt.Color;

import app.barcode.dialog.ColorFillButton;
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
        emo.doors.Document2 doc = app.getDoorManager().getActiveDocument();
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

    /**
     * Job 37: in a text document, the 版式 tab of Format > Object (151) offers the wrap styles as buttons: a click
     * on 四周型 (square) and OK give the object that wrap.
     */
    @Test
    public void wrapStyleChosen() throws Exception {
        AppSystem app = Program.start();
        emo.doors.Document2 doc = Program.newDocument(app, 2);
        Program.command(app, 103);
        ISolidObject shape = selected(app);
        ShapeFormatDialog dialog = Program.open(app, 151, ShapeFormatDialog.class);
        onEdt(() -> {
            javax.swing.JTabbedPane tabs = Program.all(dialog, javax.swing.JTabbedPane.class).get(0);
            tabs.setSelectedIndex(tabs.indexOfTab("版式"));
            DirectionButton square = Program.all(dialog, DirectionButton.class).get(1);
            assertTrue(square.isEnabled());
            square.doClick();
        });
        Program.ok(dialog);
        onEdt(() -> assertEquals(1, ((app.shape.impl.ShapeObject) shape).getWrapTextType()));
        Program.close(app, doc);
    }

    /** Job 37: a line weight of "abc" on the format dialog is refused with a message; the dialog stays open. */
    @Test
    public void lineWeightNotNumber() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        emo.doors.Document2 doc = app.getDoorManager().getActiveDocument();
        Program.command(app, 103);
        ISolidObject shape = selected(app);
        float[] weight = new float[1];
        onEdt(() -> weight[0] = LineAttrs.getWidth(shape.getShareAttLib(), shape.getLineAttRow(), shape.getLineAttLib()));
        SwingUtilities.invokeLater(() -> app.getShapeMediator().formatAutoShape());
        ShapeFormatDialog dialog = Program.window(ShapeFormatDialog.class);
        onEdt(() -> Program.field(dialog, "粗细").setText("abc"));
        Program.clickLater(dialog, "确定");
        javax.swing.JOptionPane message = null;
        for (int i = 0; i < 100 && message == null; i++) {
            Thread.sleep(100);
            for (java.awt.Window window : java.awt.Window.getWindows()) {
                if (window.isShowing() && !Program.all(window, javax.swing.JOptionPane.class).isEmpty()) {
                    message = Program.all(window, javax.swing.JOptionPane.class).get(0);
                }
            }
        }
        assertNotNull("no message", message);
        assertEquals("请输入一个数值。", message.getMessage());
        javax.swing.JOptionPane shown = message;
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
