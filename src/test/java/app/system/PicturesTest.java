package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.shape.attr.LineAttrs;
import app.sheet.util.AttrReader;
import app.solid.image.SolidPictureContent;
import emo.interfaces.graphics.ISolidObject;

/** The drawing and picture jobs (37, 38) run from the main window's commands. */
public class PicturesTest {

    /** Job 37: Fill Color > Fill Effects (command 320, palette entry 42) puts a texture from a file on the selected shape. */
    @Test
    public void textureFillsShape() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        emo.doors.AppDocument doc = app.getDoorManager().getActiveDocument();
        ISolidObject shape = insertShape(app);
        File file = picture(16, 16);
        perform(app, 320, 42);
        emo.dialog.texture.TextureDialog dialog = Program.window(emo.dialog.texture.TextureDialog.class);
        onEdt(() -> Program.all(dialog, javax.swing.JTabbedPane.class).get(0).setSelectedIndex(1));
        Program.clickLater(dialog, "其他纹理");
        choose(file);
        Program.ok(dialog);
        Thread.sleep(500);
        onEdt(() -> assertNotNull(AttrReader.getTextureImage(shape.getShareAttLib(), shape.getFillAttRow(),
                shape.getFillAttLib())));
        Program.close(app, doc);
    }

    /**
     * Job 37: Fill Effects (command 320, entry 42), 渐进色 of two colours shaded 垂直, OK: the shape is painted from the
     * first colour (white) at its left to the second (black) at its right, as the dialog's sample shows it.
     */
    @Test
    public void gradientFillsShapeAcross() throws Exception {
        AppSystem app = Program.start();
        emo.dialog.texture.TextureDialog dialog = verticalGradient(app);
        emo.doors.AppDocument doc = app.getDoorManager().getActiveDocument();
        Program.ok(dialog);
        Thread.sleep(500);
        int left = Program.darkPixelsOnScreen(app, 2, 0), right = Program.darkPixelsOnScreen(app, 2, 3);
        assertTrue(left + " dark pixels at the left, " + right + " at the right", right > 10 * Math.max(1, left));
        Program.close(app, doc);
    }

    /**
     * Fill Effects (320, entry 42), 渐进色 of two colours shaded 垂直: 颜色 2 shows in the 颜色 group (a click at its arrow
     * reaches it; it lay below the group, under 阴影样式), its palette gives red, OK: the shape ends in red at its right.
     */
    @Test
    public void gradientEndsInSecondColour() throws Exception {
        AppSystem app = Program.start();
        emo.dialog.texture.TextureDialog dialog = verticalGradient(app);
        emo.doors.AppDocument doc = app.getDoorManager().getActiveDocument();
        app.ui.ColorChooserButton second = Program.all(Program.all(dialog, emo.dialog.texture.TwoColorPanel.class).get(0),
                app.ui.ColorChooserButton.class).get(1);
        onEdt(() -> {
            java.awt.Point arrow = SwingUtilities.convertPoint(second, second.getWidth() - 5, second.getHeight() / 2, dialog);
            assertTrue("颜色 2 is hidden", SwingUtilities.getDeepestComponentAt(dialog, arrow.x, arrow.y) == second);
        });
        ColorButtonTest.choose(second, java.awt.Color.red);
        Program.ok(dialog);
        int red = 0;
        for (int i = 0; i < 50 && red < 100; i++) {
            Thread.sleep(100);
            red = redPixelsOnScreen(app, 2, 3);
        }
        assertTrue(red + " red pixels at the right", red >= 100);
        Program.close(app, doc);
    }

    /** A new sheet's shape (command 103) given Fill Effects (320, entry 42), whose 渐进色 of two colours shaded 垂直 is chosen. */
    private static emo.dialog.texture.TextureDialog verticalGradient(AppSystem app) throws Exception {
        Program.newSheet(app);
        insertShape(app);
        perform(app, 320, 42);
        emo.dialog.texture.TextureDialog dialog = Program.window(emo.dialog.texture.TextureDialog.class);
        Program.click(dialog, "两种颜色");
        Program.click(dialog, "垂直");
        return dialog;
    }

    /** Job 37: Line Style > More Lines (command 367, entry 64) opens the format dialog; its weight goes on the shape's line. */
    @Test
    public void lineSettingsFromMoreLines() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        emo.doors.AppDocument doc = app.getDoorManager().getActiveDocument();
        ISolidObject shape = insertShape(app);
        perform(app, 367, 64);
        app.barcode.dialog.ShapeFormatDialog dialog = Program.window(app.barcode.dialog.ShapeFormatDialog.class);
        onEdt(() -> Program.field(dialog, "粗细").setText("4.5"));
        Program.ok(dialog);
        onEdt(() -> assertEquals(4.5f, LineAttrs.getWidth(shape.getShareAttLib(), shape.getLineAttRow(),
                shape.getLineAttLib()), 0.01f));
        Program.close(app, doc);
    }

    /** Job 38: Compress Pictures (command 685) shrinks the selected picture's image to the size it is shown at. */
    @Test
    public void pictureIsCompressed() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        emo.doors.AppDocument doc = app.getDoorManager().getActiveDocument();
        ISolidObject picture = insertPicture(app, picture(400, 300));
        // the picture made smaller (as a drag of its corner handle does)
        onEdt(() -> picture.setSize(100f, 75f));
        Program.command(app, 685);
        app.barcode.dialog.CompressImageDialog dialog = Program.window(app.barcode.dialog.CompressImageDialog.class);
        Program.ok(dialog);
        onEdt(() -> {
            String path = ((SolidPictureContent) picture.getDataByPointer()).resolveSourcePath();
            assertEquals(100, javax.imageio.ImageIO.read(new File(path)).getWidth());
        });
        Program.close(app, doc);
    }

    /**
     * Insert > Picture > From File (125) of a 400x300 picture at J1, too wide for the sheet's space right of the cell:
     * the picture is made smaller and keeps its proportions (it was cut to that width at its full height).
     */
    @Test
    public void pictureKeepsProportions() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        emo.doors.AppDocument doc = app.getDoorManager().getActiveDocument();
        onEdt(() -> {
            for (int i = 0; i < 9; i++) {
                Program.key((app.editor2.SheetView) app.getCurrentPage(), java.awt.event.KeyEvent.VK_RIGHT, 0);
            }
        });
        ISolidObject picture = insertPicture(app, picture(400, 300));
        onEdt(() -> {
            assertTrue("the picture is made smaller", picture.getWidth() < 400);
            assertEquals(4 / 3f, picture.getWidth() / picture.getHeight(), 0.01f);
        });
        Program.close(app, doc);
    }

    /**
     * Insert > 文本框 drawn by a drag and typed in, a click on a cell (which ends the box's edit), then Insert > 图片 >
     * 来自文件...: the picture goes into the clicked cell.
     */
    @Test
    public void pictureAfterTextBoxEdit() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        SheetObjectsTest.drawTextBox(app);
        onEdt(() -> {
            app.comment.SheetShapeView shapes = ((app.editor2.SheetView) app.getCurrentPage()).getShapeView();
            shapes.dispatchEvent(new java.awt.event.KeyEvent(shapes, java.awt.event.KeyEvent.KEY_TYPED, 0, 0,
                    java.awt.event.KeyEvent.VK_UNDEFINED, 'x'));
        });
        SheetObjectsTest.click(app, 7, 5);
        MenuBarTest.clickPath(app, "插入/图片/来自文件...");
        choose(picture(40, 30));
        for (int i = 0; i < 50 && !(sheet.getCellAt(7, 5) instanceof SolidPictureContent); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> assertTrue(sheet.getCellAt(7, 5) instanceof SolidPictureContent));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Insert > 图片 > 来自文件... puts a 120x80 picture into the active cell, shrunk to it; a double click on the cell
     * opens its editor (ImageCellRenderer): the picture at its own size over the cell, not a text editor; Escape ends it.
     */
    @Test
    public void pictureCellOpensAtItsSize() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        SheetObjectsTest.click(app, 2, 2);
        MenuBarTest.clickPath(app, "插入/图片/来自文件...");
        choose(picture(120, 80));
        for (int i = 0; i < 50 && !(sheet.getCellAt(2, 2) instanceof SolidPictureContent); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            app.editor2.SheetView view = (app.editor2.SheetView) app.getCurrentPage();
            int[] at = SheetMouseTest.middle(view, 2, 2);
            java.awt.Component target = SwingUtilities.getDeepestComponentAt(view, at[0], at[1]);
            java.awt.Point p = SwingUtilities.convertPoint(view, at[0], at[1], target);
            Program.mouse(target, java.awt.event.MouseEvent.MOUSE_PRESSED, p.x, p.y, 2);
            Program.mouse(target, java.awt.event.MouseEvent.MOUSE_RELEASED, p.x, p.y, 2);
        });
        onEdt(() -> {
            app.editor2.SheetView view = (app.editor2.SheetView) app.getCurrentPage();
            assertTrue(view.getCellEditor() instanceof app.macro.cell.ImageCellRenderer);
            java.awt.Component shown = view.getCellEditorComponent();
            assertTrue(shown.isShowing() && shown.getWidth() >= 120 && shown.getHeight() >= 80);
            view.dispatchEvent(new java.awt.event.KeyEvent(view, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0,
                    java.awt.event.KeyEvent.VK_ESCAPE, java.awt.event.KeyEvent.CHAR_UNDEFINED));
            assertTrue(!shown.isShowing() && sheet.getCellAt(2, 2) instanceof SolidPictureContent);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Job 38: Format > Picture (command 151) on a picture: a crop typed on its picture tab (left 1 cm, top 0.5 cm)
     * cuts it: the picture keeps its scale, so it is that much narrower and lower, and no larger.
     */
    @Test
    public void pictureIsCropped() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        emo.doors.AppDocument doc = app.getDoorManager().getActiveDocument();
        ISolidObject picture = insertPicture(app, picture(400, 300));
        Program.command(app, 151);
        app.barcode.dialog.ShapeFormatDialog dialog = Program.window(app.barcode.dialog.ShapeFormatDialog.class);
        onEdt(() -> {
            app.barcode.dialog.CropImagePanel crop = Program.all(dialog, app.barcode.dialog.CropImagePanel.class).get(0);
            Program.field(crop, "左").setText("1");
            Program.field(crop, "上").setText("0.5");
        });
        Program.ok(dialog);
        onEdt(() -> {
            // the crop (a percentage of the uncropped picture) is 1 cm (28.35 points) of the picture as shown
            assertTrue(((SolidPictureContent) picture.getDataByPointer()).getCropLeft() > 0);
            assertEquals(28.35f, shape.ops.ShapeReader.getBoundLeft(new ISolidObject[] {picture}, false), 0.1f);
            assertEquals(400 - 28.35f, picture.getWidth(), 0.1f);
            assertEquals(300 - 14.17f, picture.getHeight(), 0.1f);
        });
        Program.close(app, doc);
    }

    /**
     * Job 38: Format > Object in a presentation (command 151, its item's selector 1) on a picture: its picture tab shows the
     * picture's brightness; grey, a brightness of 70 and a contrast of 30 typed there go on the picture, and the slide strip
     * is painted again to show it.
     */
    @Test
    public void pictureColourOnSlide() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        ISolidObject picture = insertPicture(app, picture(40, 30));
        perform(app, 151, 1);
        app.barcode.dialog.ShapeFormatDialog dialog = Program.window(app.barcode.dialog.ShapeFormatDialog.class);
        onEdt(() -> {
            app.barcode.dialog.CropImagePanel panel = Program.all(dialog, app.barcode.dialog.CropImagePanel.class).get(0);
            assertEquals("50%", Program.field(panel, "亮度").getText());
            Program.all(panel, javax.swing.JComboBox.class).get(0).setSelectedIndex(1);
            Program.field(panel, "亮度").setText("70");
            Program.field(panel, "对比度").setText("30");
        });
        // the slide strip asks to be painted again
        boolean[] stripPainted = new boolean[1];
        javax.swing.RepaintManager[] manager = new javax.swing.RepaintManager[1];
        onEdt(() -> {
            java.awt.Component strip = ((app.dnd2.OfficeContext) app.getActionRouterState()).getSlidePane().getRuler();
            manager[0] = javax.swing.RepaintManager.currentManager(strip);
            javax.swing.RepaintManager.setCurrentManager(new javax.swing.RepaintManager() {
                @Override
                public void addDirtyRegion(javax.swing.JComponent c, int x, int y, int w, int h) {
                    stripPainted[0] |= c == strip;
                    super.addDirtyRegion(c, x, y, w, h);
                }
            });
        });
        try {
            Program.ok(dialog);
        } finally {
            onEdt(() -> javax.swing.RepaintManager.setCurrentManager(manager[0]));
        }
        onEdt(() -> {
            SolidPictureContent content = (SolidPictureContent) picture.getDataByPointer();
            assertEquals("grey", 1, content.getRotationMode());
            assertEquals(70, content.getBrightnessLevel());
            assertEquals(30, content.getContrastLevel());
            assertTrue("the slide strip is painted again", stripPainted[0]);
        });
        Program.close(app, doc);
    }

    /** Job 37: in a text document, Format > Object (command 151) gives a shape the size typed on the size tab. */
    @Test
    public void shapeSizeInText() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        try {
            doubleWidth(app, insertShape(app));
        } finally {
            Program.close(app, doc);
        }
    }

    /**
     * Format > Object (151) on the selected object, its size tab's width (the second spinner, showing the
     * object's width) twice as large and OK: the object is twice as wide.
     */
    static void doubleWidth(AppSystem app, ISolidObject shape) throws Exception {
        float[] width = new float[1];
        onEdt(() -> width[0] = shape.getWidth());
        assertTrue("the object has a size", width[0] > 0);
        Program.command(app, 151);
        app.barcode.dialog.ShapeFormatDialog dialog = Program.window(app.barcode.dialog.ShapeFormatDialog.class);
        onEdt(() -> {
            JSpinner widthSpinner = Program.all(Program.all(dialog, app.barcode.dialog.SizePanel.class).get(0), JSpinner.class).get(1);
            widthSpinner.setValue(((Number) widthSpinner.getValue()).doubleValue() * 2);
        });
        Program.ok(dialog);
        onEdt(() -> assertEquals(2 * width[0], shape.getWidth(), width[0] * 0.01f));
    }

    /** Job 38: Insert > WordArt (command 128) opens the WordArt text dialog; OK puts a WordArt shape with the text. */
    @Test
    public void wordArtIsInserted() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        emo.doors.AppDocument doc = app.getDoorManager().getActiveDocument();
        Program.insertWordArt(app);
        onEdt(() -> {
            ISolidObject[] selected = app.getShapeMediator().getSelectedObjects();
            assertEquals(2, selected[0].getObjectType());
            assertEquals("Hello", selected[0].getShapeByPointer().getText());
        });
        Program.close(app, doc);
    }

    /**
     * Job 38: Insert > WordArt (128) in a presentation puts the WordArt in the middle of the slide, selected; it
     * keeps the text typed and the slide editor draws that text (dark pixels inside the object, not only its frame).
     */
    @Test
    public void wordArtOnSlide() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        // the slide as drawn before (its placeholders' prompts lie under the middle of the slide)
        java.awt.image.BufferedImage[] before = new java.awt.image.BufferedImage[1];
        onEdt(() -> before[0] = slidePicture(app));
        Program.insertWordArt(app);
        onEdt(() -> {
            app.dnd2.OfficeContext context = (app.dnd2.OfficeContext) app.getActionRouterState();
            ISolidObject wordArt = context.getDocumentModel().getCurrentSlide().getObject(0);
            assertEquals(2, wordArt.getObjectType());
            assertEquals("Hello", wordArt.getShapeByPointer().getText());
            assertEquals(wordArt, context.getShapeMediator().getSelectedObjects()[0]);
            app.dnd2.SlideEditorPanel view = (app.dnd2.SlideEditorPanel) context.getShapePane();
            java.awt.image.BufferedImage image = slidePicture(app);
            java.awt.Rectangle page = view.getLayoutInfo().getContentRect();
            double scale = view.getViewScale();
            int dark = 0;
            for (int x = (int) (page.x + wordArt.getX() * scale) + 3; x < page.x + (wordArt.getX() + wordArt.getWidth()) * scale - 3; x++) {
                for (int y = (int) (page.y + wordArt.getY() * scale) + 3; y < page.y + (wordArt.getY() + wordArt.getHeight()) * scale - 3; y++) {
                    dark += (image.getRGB(x, y) & 0xFF) < 100 && (before[0].getRGB(x, y) & 0xFF) >= 100 ? 1 : 0;
                }
            }
            assertTrue("the WordArt's text is drawn", dark > 50);
        });
        Program.close(app, doc);
    }

    /**
     * Format > Object in a presentation (151, selector 1) on a WordArt: the fill colour chosen there (red) fills its letters
     * on the slide; Insert > WordArt is enabled again once its WordArt is in.
     */
    @Test
    public void wordArtFillOnSlide() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        Program.insertWordArt(app);
        onEdt(() -> assertTrue("Insert > WordArt is enabled", app.systemConfig.getAction(128).isEnabled()));
        perform(app, 151, 1);
        app.barcode.dialog.ShapeFormatDialog format = Program.window(app.barcode.dialog.ShapeFormatDialog.class);
        onEdt(() -> Program.all(format, app.barcode.dialog.ColorFillButton.class).get(0).onColorSelected(java.awt.Color.red, -1));
        Program.ok(format);
        onEdt(() -> {
            ISolidObject wordArt = ((app.dnd2.OfficeContext) app.getActionRouterState()).getDocumentModel().getCurrentSlide().getObject(0);
            app.dnd2.SlideEditorPanel view = (app.dnd2.SlideEditorPanel) ((app.dnd2.OfficeContext) app.getActionRouterState()).getShapePane();
            java.awt.image.BufferedImage image = slidePicture(app);
            java.awt.Rectangle page = view.getLayoutInfo().getContentRect();
            double scale = view.getViewScale();
            int red = 0;
            for (int x = (int) (page.x + wordArt.getX() * scale); x < page.x + (wordArt.getX() + wordArt.getWidth()) * scale; x++) {
                for (int y = (int) (page.y + wordArt.getY() * scale); y < page.y + (wordArt.getY() + wordArt.getHeight()) * scale; y++) {
                    red += (image.getRGB(x, y) & 0xFFFFFF) == 0xFF0000 ? 1 : 0;
                }
            }
            assertTrue("the letters are red", red > 50);
        });
        Program.close(app, doc);
    }

    /** Insert > Picture > From File (125) on a slide: once the picture is in, the item is enabled again for the next one. */
    @Test
    public void pictureItemEnabledAfterInsert() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        insertPicture(app, picture(40, 30));
        onEdt(() -> assertTrue(app.systemConfig.getAction(125).isEnabled()));
        Program.close(app, doc);
    }

    /** Job 38: Insert > Clip Art (command 124) opens the gallery; a clip of a category inserted goes into the sheet. */
    @Test
    public void clipArtIsInserted() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        emo.doors.AppDocument doc = app.getDoorManager().getActiveDocument();
        Program.command(app, 124);
        emo.dialog.clipart.InsertClipArt dialog = Program.window(emo.dialog.clipart.InsertClipArt.class);
        Program.click(dialog, "形状");
        Thread.sleep(500);
        // a double click on the category's clip (a blank placeholder: no clip art ships) inserts it
        onEdt(() -> {
            javax.swing.AbstractButton clip = Program.button(dialog, "blank");
            clip.dispatchEvent(new java.awt.event.MouseEvent(clip, java.awt.event.MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON1_MASK, 5, 5, 2, false,
                    java.awt.event.MouseEvent.BUTTON1));
        });
        Program.click(dialog, "关闭");
        Program.closed(dialog);
        onEdt(() -> {
            ISolidObject[] selected = app.getShapeMediator().getSelectedObjects();
            assertEquals(1, selected.length);
            assertTrue(selected[0].getDataByPointer() instanceof SolidPictureContent);
        });
        Program.close(app, doc);
    }

    /** What the slide editor of the active presentation paints. */
    private static java.awt.image.BufferedImage slidePicture(AppSystem app) {
        java.awt.Component view = ((app.dnd2.OfficeContext) app.getActionRouterState()).getShapePane().getComponent();
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(view.getWidth(), view.getHeight(),
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        view.paint(image.createGraphics());
        return image;
    }

    /** Inserts a shape (command 103) and gives it once it is selected. */
    private static ISolidObject insertShape(AppSystem app) throws Exception {
        Program.command(app, 103);
        return selected(app);
    }

    /** The object selected once there is one. */
    private static ISolidObject selected(AppSystem app) throws Exception {
        ISolidObject[] shape = new ISolidObject[1];
        for (int i = 0; i < 100 && shape[0] == null; i++) {
            Thread.sleep(100);
            onEdt(() -> {
                ISolidObject[] selected = app.getShapeMediator().getSelectedObjects();
                shape[0] = selected == null || selected.length == 0 ? null : selected[0];
            });
        }
        assertNotNull("nothing was selected", shape[0]);
        return shape[0];
    }

    /**
     * Inserts the picture file (Insert > Picture > From File, command 125) as an object over the sheet (the
     * options' insert mode 2) and gives it once it is selected.
     */
    private static ISolidObject insertPicture(AppSystem app, File file) throws Exception {
        int mode = app.getOptions().getPictureInsertMode();
        app.getOptions().setPictureInsertMode(2);
        try {
            Program.command(app, 125);
            choose(file);
            return selected(app);
        } finally {
            app.getOptions().setPictureInsertMode(mode);
        }
    }

    /** Runs the command with the option of its drop-down entry (as the entry's menu button passes it), later on the event thread. */
    private static void perform(AppSystem app, int id, int option) {
        SwingUtilities.invokeLater(() -> ((app.ui.CommandAction) app.systemConfig.getAction(id)).perform(-1, -1, null, null,
                option, 0));
    }

    /** The pixels of the cell (row, col) of the active sheet as the screen shows it that are red (not grey: red high, green low). */
    private static int redPixelsOnScreen(AppSystem app, int row, int col) throws Exception {
        java.awt.Rectangle[] cell = new java.awt.Rectangle[1];
        onEdt(() -> {
            app.editor2.SheetView view = (app.editor2.SheetView) app.getCurrentPage();
            cell[0] = view.getCellRect(row, col);
            cell[0].setLocation(cell[0].x + view.getLocationOnScreen().x, cell[0].y + view.getLocationOnScreen().y);
        });
        java.awt.image.BufferedImage screen = new java.awt.Robot().createScreenCapture(cell[0]);
        int red = 0;
        for (int x = 0; x < screen.getWidth(); x++) {
            for (int y = 0; y < screen.getHeight(); y++) {
                java.awt.Color c = new java.awt.Color(screen.getRGB(x, y));
                red += c.getRed() > 200 && c.getGreen() < 128 ? 1 : 0;
            }
        }
        return red;
    }

    /** A new PNG picture of the size. */
    private static File picture(int width, int height) throws Exception {
        File file = new File(java.nio.file.Files.createTempDirectory("pictures").toFile(), "picture.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "png", file);
        return file;
    }

    /** Picks the file in the file dialog that shows. */
    private static void choose(File file) throws Exception {
        JFileChooser picker = Program.fileChooser();
        onEdt(() -> {
            picker.setSelectedFile(file);
            picker.approveSelection();
        });
    }

    /** Fill Effects (320, entry 42), 渐进色 of two colours shaded 垂直 with 随图形旋转填充效果 ticked, OK: the shape's fill turns with it. */
    @Test
    public void gradientRotatesWithShape() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        emo.doors.AppDocument doc = app.getDoorManager().getActiveDocument();
        ISolidObject shape = insertShape(app);
        perform(app, 320, 42);
        emo.dialog.texture.TextureDialog dialog = Program.window(emo.dialog.texture.TextureDialog.class);
        Program.click(dialog, "两种颜色");
        Program.click(dialog, "垂直");
        onEdt(() -> {
            javax.swing.AbstractButton rotate = Program.button(dialog, "随图形旋转填充效果");
            assertTrue("随图形旋转填充效果 is disabled", rotate.isEnabled());
            if (!rotate.isSelected()) {
                rotate.doClick();
            }
        });
        Program.ok(dialog);
        Thread.sleep(500);
        onEdt(() -> assertTrue("the fill does not turn with the shape", AttrReader.isRotateWithShape(shape.getShareAttLib(), shape.getFillAttRow(),
                shape.getFillAttLib())));
        Program.close(app, doc);
    }
}
