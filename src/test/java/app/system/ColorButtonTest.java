package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

import app.barcode.dialog.ColorFillButton;
import app.barcode.dialog.ShapeFormatDialog;
import app.sheet.util.AttrReader;
import app.ui.ColorChooserButton;
import app.ui.ColorPalette;
import app.ui.ColorSwatchIcon;
import app.ui.MenuButton;
import emo.interfaces.graphics.ISolidObject;

/** The colour drop-down buttons of the dialogs (app.ui.ColorChooserButton): a press opens their palette, a colour chosen (there or in its colour chooser) is applied. */
public class ColorButtonTest {

    /**
     * Job 37: on Format > Object (151) of a shape, a press on the fill colour button opens its palette of colours; a
     * click on red closes it, the button shows red and OK fills the shape with red, which the sheet paints.
     */
    @Test
    public void fillColorChosenFromPalette() throws Exception {
        AppSystem app = Program.start();
        Program.newDocument(app, 1);
        Program.command(app, 103);
        ISolidObject[] shape = new ISolidObject[1];
        for (int i = 0; i < 50 && shape[0] == null; i++) {
            Thread.sleep(100);
            onEdt(() -> {
                ISolidObject[] selected = app.getShapeMediator().getSelectedObjects();
                shape[0] = selected == null || selected.length == 0 ? null : selected[0];
            });
        }
        Program.command(app, 151);
        ShapeFormatDialog dialog = Program.window(ShapeFormatDialog.class);
        ColorFillButton fill = Program.all(dialog, ColorFillButton.class).get(0);
        choose(fill, Color.red);
        Program.ok(dialog);
        onEdt(() -> {
            assertEquals(Color.red, AttrReader.getColor(shape[0].getShareAttLib(), shape[0].getFillAttRow(), shape[0].getFillAttLib()));
            app.editor2.SheetView view = (app.editor2.SheetView) app.getCurrentPage();
            java.awt.Rectangle cells = view.getShapeView().getBounds();
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(view.getWidth(), view.getHeight(),
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            view.paint(image.getGraphics());
            int painted = 0;
            for (int x = cells.x + (int) shape[0].getX() + 3; x < cells.x + shape[0].getX() + shape[0].getWidth() - 3; x++) {
                for (int y = cells.y + (int) shape[0].getY() + 3; y < cells.y + shape[0].getY() + shape[0].getHeight() - 3; y++) {
                    painted += image.getRGB(x, y) == Color.red.getRGB() ? 1 : 0;
                }
            }
            assertTrue("the shape is not painted red", painted > 1000);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Job 9: Format > Font (138) on a cell: the font colour button's palette gives red; OK puts it on the cell's style
     * and the sheet paints the cell's text in it.
     */
    @Test
    public void fontColorChosenFromPalette() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = (emo.ss1.Sheet) Program.newDocument(app, 1).getWorkbook().getSheet(0);
        app.editor2.SheetView view = (app.editor2.SheetView) app.getCurrentPage();
        onEdt(() -> {
            Program.type(view, "WWWW");
            Program.key(view, java.awt.event.KeyEvent.VK_UP, 0);
        });
        app.chart.ui.font.CellFontDialog dialog = Program.open(app, 138, app.chart.ui.font.CellFontDialog.class);
        choose(Program.all(dialog, ColorChooserButton.class).get(0), Color.red);
        Program.ok(dialog);
        onEdt(() -> {
            assertEquals(Color.red, Program.activeStyle(app, sheet).fontColor);
            java.awt.Rectangle cell = view.getCellBounds(0, 0, 0, false);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(view.getWidth(), view.getHeight(),
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            view.paint(image.getGraphics());
            int reddish = 0;
            for (int x = cell.x + 2; x < cell.x + cell.width - 2; x++) {
                for (int y = cell.y + 2; y < cell.y + cell.height - 2; y++) {
                    Color c = new Color(image.getRGB(x, y));
                    reddish += c.getRed() - c.getGreen() > 100 && c.getRed() - c.getBlue() > 60 ? 1 : 0;
                }
            }
            assertTrue("the text is not painted red", reddish > 10);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Job 9: Format > Font (138) on a cell: the font colour palette's 其他颜色... opens the colour chooser; blue picked
     * there and its OK give the button blue, and the dialog's OK puts it on the cell, whose text the sheet paints blue.
     */
    @Test
    public void fontColorFromColorChooser() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = (emo.ss1.Sheet) Program.newDocument(app, 1).getWorkbook().getSheet(0);
        app.editor2.SheetView view = (app.editor2.SheetView) app.getCurrentPage();
        onEdt(() -> {
            Program.type(view, "WWWW");
            Program.key(view, java.awt.event.KeyEvent.VK_UP, 0);
        });
        app.chart.ui.font.CellFontDialog dialog = Program.open(app, 138, app.chart.ui.font.CellFontDialog.class);
        ColorChooserButton button = Program.all(dialog, ColorChooserButton.class).get(0);
        onEdt(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON1_MASK, button.getWidth() - 5, 5, 1, false, MouseEvent.BUTTON1)));
        MenuButton[] more = new MenuButton[1];
        for (int i = 0; i < 50 && more[0] == null; i++) {
            Thread.sleep(100);
            onEdt(() -> {
                for (java.awt.Window window : java.awt.Window.getWindows()) {
                    for (MenuButton item : Program.all(window, MenuButton.class)) {
                        if (item.isShowing() && item.getText() != null && item.getText().startsWith("\u5176\u4ed6\u989c\u8272")) {
                            more[0] = item;
                        }
                    }
                }
            });
        }
        assertNotNull("no 其他颜色 in the palette", more[0]);
        // its click opens the modal chooser: sent later, so the test goes on while the chooser shows
        javax.swing.SwingUtilities.invokeLater(() -> {
            more[0].dispatchEvent(new MouseEvent(more[0], MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
            more[0].dispatchEvent(new MouseEvent(more[0], MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false,
                    MouseEvent.BUTTON1));
        });
        ui.colorchooser.ColorChooserDialog chooser = Program.window(ui.colorchooser.ColorChooserDialog.class);
        onEdt(() -> {
            for (emo.dialog.texture.TexturePreview swatch : Program.all(chooser, emo.dialog.texture.TexturePreview.class)) {
                if (Color.blue.equals(swatch.getPaint()) && swatch.getParent() instanceof ui.colorchooser.SwatchPalette) {
                    Program.mouse(swatch, MouseEvent.MOUSE_PRESSED, 5, 5, 1);
                }
            }
        });
        Program.ok(chooser);
        onEdt(() -> assertEquals(Color.blue, button.getDisplayColor()));
        Program.ok(dialog);
        onEdt(() -> {
            assertEquals(Color.blue, Program.activeStyle(app, sheet).fontColor);
            java.awt.Rectangle cell = view.getCellBounds(0, 0, 0, false);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(view.getWidth(), view.getHeight(),
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            view.paint(image.getGraphics());
            int bluish = 0;
            for (int x = cell.x + 2; x < cell.x + cell.width - 2; x++) {
                for (int y = cell.y + 2; y < cell.y + cell.height - 2; y++) {
                    Color c = new Color(image.getRGB(x, y));
                    bluish += c.getBlue() - c.getRed() > 100 && c.getBlue() - c.getGreen() > 100 ? 1 : 0;
                }
            }
            assertTrue("the text is not painted blue", bluish > 10);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** A press on the button's arrow opens its palette; a click on the colour's cell chooses it and closes the palette. */
    private static void choose(ColorChooserButton button, Color color) throws Exception {
        onEdt(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON1_MASK, button.getWidth() - 5, 5, 1, false, MouseEvent.BUTTON1)));
        MenuButton[] cell = new MenuButton[1];
        for (int i = 0; i < 50 && cell[0] == null; i++) {
            Thread.sleep(100);
            onEdt(() -> {
                for (java.awt.Window window : java.awt.Window.getWindows()) {
                    for (ColorPalette palette : Program.all(window, ColorPalette.class)) {
                        for (MenuButton item : Program.all(palette, MenuButton.class)) {
                            if (palette.isShowing() && item.getIcon() instanceof ColorSwatchIcon
                                    && color.equals(((ColorSwatchIcon) item.getIcon()).color)) {
                                cell[0] = item;
                            }
                        }
                    }
                }
            });
        }
        assertNotNull("no palette with the colour showed", cell[0]);
        onEdt(() -> {
            cell[0].dispatchEvent(new MouseEvent(cell[0], MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
            cell[0].dispatchEvent(new MouseEvent(cell[0], MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false,
                    MouseEvent.BUTTON1));
        });
        onEdt(() -> {
            assertEquals(color, button.getDisplayColor());
            assertTrue("the palette stays open", !cell[0].isShowing());
        });
    }
}
