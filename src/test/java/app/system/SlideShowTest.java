package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

import app.collab.DocumentModel;
import app.dnd2.OfficeContext;
import app.dnd2.SlideEditorPanel;
import app.shape.impl.ShapeObject;
import app.slideshow.SlideShowWindow;
import app.slideshow.dialog.SlideShowSettingsDialog;
import emo.interfaces.graphics.ISolidObject;

/** The slide editor draws the slide, its strip and status bar; the slide show runs the slides and ends (36). */
public class SlideShowTest {

    private static OfficeContext context(AppSystem app) {
        return (OfficeContext) app.getActionRouterState();
    }

    /** A rectangle at (100, 100), 200 x 100, on the current slide, selected, as a user draws one. */
    private static ISolidObject drawRectangle(AppSystem app) throws Exception {
        ISolidObject[] shape = new ISolidObject[1];
        onEdt(() -> {
            DocumentModel model = context(app).getDocumentModel();
            shape[0] = new ShapeObject(model.getCurrentSlide().getChangeLog(), 1, 1, null, null);
            shape[0].setBounds(100, 100, 200, 100);
            model.getMediator().getModel().addObject(shape[0]);
            model.getMediator().setSelectedObjects(new ISolidObject[] {shape[0]});
        });
        return shape[0];
    }

    /** What the component paints, as a picture of its size. */
    private static BufferedImage picture(Component component) {
        BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        component.paint(g);
        g.dispose();
        return image;
    }

    private static void key(SlideShowWindow show, int code) {
        Component screen = show.getContentPane();
        screen.dispatchEvent(new KeyEvent(screen, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
    }

    private static void click(SlideShowWindow show) {
        Component screen = show.getContentPane();
        screen.dispatchEvent(new MouseEvent(screen, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 10, 10, 1, false));
    }

    /**
     * A new presentation shows its slide: a white page on the grey desk, the rectangle drawn on it framed as
     * selected, the slide in the strip beside it (framed as the current one) and "幻灯片 1 / 1" in the status bar.
     */
    @Test
    public void slideDrawn() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        drawRectangle(app);
        // the window's panels (its status line among them) are put in place once the new window's refresh has run
        Component status = (Component) context(app).queryValue(1, null);
        for (int i = 0; i < 100 && !status.isShowing(); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            SlideEditorPanel view = (SlideEditorPanel) context(app).getShapePane();
            assertTrue(view.isShowing());
            BufferedImage image = picture(view);
            Rectangle page = view.getLayoutInfo().getContentRect();
            double scale = view.getViewScale();
            assertEquals(0xA0A0A0, image.getRGB(2, 2) & 0xFFFFFF);
            assertEquals(0xFFFFFF, image.getRGB(page.x + 3, page.y + 3) & 0xFFFFFF);
            assertEquals(0x0000FF, image.getRGB((int) (page.x + 100 * scale) - 2, (int) (page.y + 150 * scale)) & 0xFFFFFF);
            Component strip = context(app).getSlidePane().getRuler();
            assertTrue(strip.isShowing());
            Rectangle item = context(app).getSlidePane().getRuler().getItemBounds(0);
            BufferedImage thumbnails = picture(strip);
            assertEquals(0x0000FF, thumbnails.getRGB(item.x - 2, item.y + 8 + item.height / 2) & 0xFFFFFF);
            assertEquals(0xFFFFFF, thumbnails.getRGB(item.x + item.width - 3, item.y + 8 + item.height - 3) & 0xFFFFFF);
            assertTrue(status.isShowing());
            assertEquals("幻灯片 1 / 1", context(app).getStatusBar().getMessage().trim());
        });
        Program.close(app, doc);
    }

    /**
     * Slide Show (command 60) fills the screen with the first slide; the right arrow goes on to the second
     * slide; Esc ends the show and the editor is back in its view mode.
     */
    @Test
    public void showRunsAndEnds() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        Program.command(app, 477);
        onEdt(() -> context(app).getDocumentModel().setCurrentIndex(0));
        drawRectangle(app);
        Program.command(app, 60);
        SlideShowWindow show = Program.window(SlideShowWindow.class);
        onEdt(() -> {
            assertSame(show, context(app).getShow());
            assertEquals(3, context(app).getViewMode());
            assertEquals(java.awt.Toolkit.getDefaultToolkit().getScreenSize(), show.getSize());
            assertSame(context(app).getDocumentModel().getSlide(0), show.getSlide());
            BufferedImage image = picture(show.getContentPane());
            int w = image.getWidth();
            int h = image.getHeight();
            double scale = Math.min(w / 720.0, h / 540.0);
            int x = (int) ((w - 720 * scale) / 2);
            int y = (int) ((h - 540 * scale) / 2);
            assertEquals(0xFFFFFF, image.getRGB(x + 3, y + 3) & 0xFFFFFF);
            assertEquals(0x000000, image.getRGB((int) (x + 100 * scale), (int) (y + 150 * scale)) & 0xFFFFFF);
            key(show, KeyEvent.VK_RIGHT);
            assertSame(context(app).getDocumentModel().getSlide(1), show.getSlide());
            key(show, KeyEvent.VK_ESCAPE);
            assertFalse(show.isShowing());
            assertNull(context(app).getShow());
            assertEquals(0, context(app).getViewMode());
        });
        Program.close(app, doc);
    }

    /** 幻灯片放映 > 观看放映 from the menu: the show's window takes the keys, and Esc, pressed as a user does, ends the show. */
    @Test
    public void showTakesKeys() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        MenuBarTest.clickPath(app, "幻灯片放映/观看放映");
        SlideShowWindow show = Program.window(SlideShowWindow.class);
        Program.keysPlaced();
        java.awt.Robot robot = new java.awt.Robot();
        robot.keyPress(KeyEvent.VK_ESCAPE);
        robot.keyRelease(KeyEvent.VK_ESCAPE);
        for (int i = 0; i < 50 && context(app).getShow() != null; i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            assertNull(context(app).getShow());
            assertFalse(show.isShowing());
        });
        Program.close(app, doc);
    }

    /** Set up to run at a kiosk (在展台), the show goes on after its last slide with the first one again; Esc ends it. */
    @Test
    public void kioskShowLoops() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        Program.command(app, 477);
        SlideShowSettingsDialog dialog = Program.open(app, 260, SlideShowSettingsDialog.class);
        Program.click(dialog, "在展台");
        Program.ok(dialog);
        onEdt(() -> context(app).getDocumentModel().setCurrentIndex(0));
        Program.command(app, 60);
        SlideShowWindow show = Program.window(SlideShowWindow.class);
        onEdt(() -> {
            key(show, KeyEvent.VK_RIGHT);
            key(show, KeyEvent.VK_RIGHT);
            assertTrue(show.isShowing());
            assertSame(context(app).getDocumentModel().getSlide(0), show.getSlide());
            key(show, KeyEvent.VK_ESCAPE);
            assertNull(context(app).getShow());
        });
        Program.close(app, doc);
    }

    /** With the settings' range "from 2 to 2" the show runs the second slide only; a click after it ends the show. */
    @Test
    public void showRunsSettingsRange() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        Program.command(app, 477);
        Program.command(app, 477);
        SlideShowSettingsDialog dialog = Program.open(app, 260, SlideShowSettingsDialog.class);
        onEdt(() -> {
            for (app.ui.RadioIconButton range : Program.all(dialog, app.ui.RadioIconButton.class)) {
                if (range.getText() == null || range.getText().isEmpty()) {
                    range.doClick();
                }
            }
            Program.field(dialog, "从").setText("2");
            Program.field(dialog, "到").setText("2");
        });
        Program.ok(dialog);
        Program.command(app, 60);
        SlideShowWindow show = Program.window(SlideShowWindow.class);
        onEdt(() -> {
            assertNotNull(show.getSlide());
            assertSame(context(app).getDocumentModel().getSlide(1), show.getSlide());
            click(show);
            assertNull(context(app).getShow());
            assertFalse(show.isShowing());
        });
        Program.close(app, doc);
    }
}
