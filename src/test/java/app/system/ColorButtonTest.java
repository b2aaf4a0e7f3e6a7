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
        app.chart.ui.font.CellFontDialog dialog = fontDialogOnTypedCell(app, view);
        choose(Program.all(dialog, ColorChooserButton.class).get(0), Color.red);
        Program.ok(dialog);
        onEdt(() -> {
            assertEquals(Color.red, Program.activeStyle(app, sheet).fontColor);
            assertTrue("the text is not painted red",
                    cellPixels(view, c -> c.getRed() - c.getGreen() > 100 && c.getRed() - c.getBlue() > 60) > 10);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Job 9: Format > Font (138) opens on the active cell's font (B1 here): on a plain cell the sheet's default font
     * and size; red and 加粗 applied through it show when it is opened on the cell again.
     */
    @Test
    public void cellFontShownAgain() throws Exception {
        AppSystem app = Program.start();
        Program.newDocument(app, 1);
        app.editor2.SheetView view = (app.editor2.SheetView) app.getCurrentPage();
        onEdt(() -> Program.key(view, java.awt.event.KeyEvent.VK_RIGHT, 0));
        app.chart.ui.font.CellFontDialog dialog = fontDialogOnTypedCell(app, view);
        onEdt(() -> {
            assertEquals(emo.doors.DocumentUnits.defaultFontName, Program.field(dialog, "\u4e2d\u6587\u5b57\u4f53").getText());
            assertEquals("12", Program.field(dialog, "\u5b57\u53f7").getText());
        });
        choose(Program.all(dialog, ColorChooserButton.class).get(0), Color.red);
        onEdt(() -> Program.field(dialog, "\u5b57\u5f62").setText("\u52a0\u7c97"));
        Program.ok(dialog);
        app.chart.ui.font.CellFontDialog again = Program.open(app, 138, app.chart.ui.font.CellFontDialog.class);
        onEdt(() -> {
            assertEquals(Color.red, Program.all(again, ColorChooserButton.class).get(0).getDisplayColor());
            assertEquals("\u52a0\u7c97", Program.field(again, "\u5b57\u5f62").getText());
            again.altButton.doClick();
        });
        Program.closed(again);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Job 9: Format > Font (138) on a cell: the font colour palette's 其他颜色... opens the colour chooser; blue picked
     * there, its brightness slider moved to the middle (navy), a press at the top of the colour field's middle (cyan
     * at that brightness: teal), 添加 (the first custom swatch takes it) and OK give the button teal, and the dialog's
     * OK puts it on the cell, whose text the sheet paints teal.
     */
    @Test
    public void fontColorFromColorChooser() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = (emo.ss1.Sheet) Program.newDocument(app, 1).getWorkbook().getSheet(0);
        app.editor2.SheetView view = (app.editor2.SheetView) app.getCurrentPage();
        app.chart.ui.font.CellFontDialog dialog = fontDialogOnTypedCell(app, view);
        ColorChooserButton button = Program.all(dialog, ColorChooserButton.class).get(0);
        MenuButton more = paletteItem(button, item -> item.getText() != null && item.getText().startsWith("\u5176\u4ed6\u989c\u8272"));
        // its click opens the modal chooser: sent later, so the test goes on while the chooser shows
        javax.swing.SwingUtilities.invokeLater(() -> click(more));
        ui.colorchooser.ColorChooserDialog chooser = Program.window(ui.colorchooser.ColorChooserDialog.class);
        Color teal = new Color(0, 128, 128);
        onEdt(() -> {
            for (emo.dialog.texture.TexturePreview swatch : Program.all(chooser, emo.dialog.texture.TexturePreview.class)) {
                if (Color.blue.equals(swatch.getPaint()) && swatch.getParent() instanceof ui.colorchooser.SwatchPalette) {
                    Program.mouse(swatch, MouseEvent.MOUSE_PRESSED, 5, 5, 1);
                }
            }
            javax.swing.JSlider brightness = Program.all(chooser, javax.swing.JSlider.class).get(0);
            brightness.setValue(128);
            ui.colorchooser.ColorChooser colors = Program.all(chooser, ui.colorchooser.ColorChooser.class).get(0);
            assertEquals(new Color(0, 0, 128), colors.getColor());
            Program.mouse(Program.all(chooser, ui.colorchooser.CustomColorPanel.class).get(0), MouseEvent.MOUSE_PRESSED, 80, 0, 1);
            assertEquals(teal, colors.getColor());
            // the preview below the field
            assertEquals(teal, colors.getComponent(0).getForeground());
        });
        Program.click(chooser, "\u6dfb\u52a0");
        onEdt(() -> assertEquals(teal, Program.all(chooser, ui.colorchooser.CustomSwatchPanel.class).get(0).getSwatch(0).getPaint()));
        Program.ok(chooser);
        onEdt(() -> assertEquals(teal, button.getDisplayColor()));
        Program.ok(dialog);
        onEdt(() -> {
            assertEquals(teal, Program.activeStyle(app, sheet).fontColor);
            assertTrue("the text is not painted teal",
                    cellPixels(view, c -> c.getGreen() - c.getRed() > 60 && c.getBlue() - c.getRed() > 60) > 10);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** WWWW typed into A1 of the new sheet, A1 selected again, and Format > Font (138) opened on it. */
    private static app.chart.ui.font.CellFontDialog fontDialogOnTypedCell(AppSystem app, app.editor2.SheetView view) throws Exception {
        onEdt(() -> {
            Program.type(view, "WWWW");
            Program.key(view, java.awt.event.KeyEvent.VK_UP, 0);
        });
        return Program.open(app, 138, app.chart.ui.font.CellFontDialog.class);
    }

    /** The pixels of cell A1, as the sheet view paints it, that the test accepts. */
    private static int cellPixels(app.editor2.SheetView view, java.util.function.Predicate<Color> accept) {
        java.awt.Rectangle cell = view.getCellBounds(0, 0, 0, false);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(view.getWidth(), view.getHeight(),
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        view.paint(image.getGraphics());
        int count = 0;
        for (int x = cell.x + 2; x < cell.x + cell.width - 2; x++) {
            for (int y = cell.y + 2; y < cell.y + cell.height - 2; y++) {
                count += accept.test(new Color(image.getRGB(x, y))) ? 1 : 0;
            }
        }
        return count;
    }

    /** A press on the button's arrow opens its palette; a click on the colour's cell chooses it and closes the palette. */
    static void choose(ColorChooserButton button, Color color) throws Exception {
        MenuButton cell = paletteItem(button, item -> javax.swing.SwingUtilities.getAncestorOfClass(ColorPalette.class, item) != null
                && item.getIcon() instanceof ColorSwatchIcon && color.equals(((ColorSwatchIcon) item.getIcon()).color));
        onEdt(() -> click(cell));
        onEdt(() -> {
            assertEquals(color, button.getDisplayColor());
            assertTrue("the palette stays open", !cell.isShowing());
        });
    }

    /** A press on the button's arrow opens its palette; the showing item (of the palette's menu) that matches. */
    private static MenuButton paletteItem(ColorChooserButton button, java.util.function.Predicate<MenuButton> match) throws Exception {
        onEdt(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON1_MASK, button.getWidth() - 5, 5, 1, false, MouseEvent.BUTTON1)));
        MenuButton[] found = new MenuButton[1];
        for (int i = 0; i < 50 && found[0] == null; i++) {
            Thread.sleep(100);
            onEdt(() -> {
                for (java.awt.Window window : java.awt.Window.getWindows()) {
                    for (MenuButton item : Program.all(window, MenuButton.class)) {
                        if (item.isShowing() && match.test(item)) {
                            found[0] = item;
                        }
                    }
                }
            });
        }
        assertNotNull("no palette with the item showed", found[0]);
        return found[0];
    }

    /** A press and release of the left button on the item. */
    private static void click(MenuButton item) {
        item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
        item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false,
                MouseEvent.BUTTON1));
    }
}
