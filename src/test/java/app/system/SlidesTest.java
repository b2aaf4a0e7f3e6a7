package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.monte.media.av.Buffer;
import org.monte.media.avi.AVIReader;

import app.collab.DocumentModel;
import app.dnd2.OfficeContext;
import app.font.dialog.FormatDialog;
import app.headerfooter2.VideoExportDialog;
import app.model.action.ObjectAction;
import app.presentdialog.ActionEditor;
import app.presentdialog.SlideLinkDialog;
import app.shape.impl.ShapeObject;
import app.slideshow.dialog.SlideShowSettingsDialog;
import app.ui.SearchableList;
import b.g.capture.RecordingDoneDialog;
import emo.interfaces.graphics.ISolidObject;

/** The presentation's slide jobs (36) in a new presentation made as File > New makes it. */
public class SlidesTest {

    private static DocumentModel model(AppSystem app) {
        return ((OfficeContext) app.getActionRouterState()).getDocumentModel();
    }

    /** File > 输出为视频文件... (744) with the video library found in home (the user's folder while it opens). */
    private static VideoExportDialog videoExport(AppSystem app, Path home) throws Exception {
        Files.createDirectories(home.resolve("Jre/lib/ext"));
        Files.createFile(home.resolve("Jre/lib/ext/xuggle-xuggler.jar"));
        String userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        try {
            return Program.open(app, 744, VideoExportDialog.class);
        } finally {
            System.setProperty("user.home", userHome);
        }
    }

    /** A rectangle put on the current slide and selected, as a user draws one. */
    private static ISolidObject drawRectangle(AppSystem app) throws Exception {
        ISolidObject[] shape = new ISolidObject[1];
        onEdt(() -> {
            DocumentModel model = model(app);
            ShapeObject rect = new ShapeObject(model.getCurrentSlide().getChangeLog(), 1, 1, null, null);
            rect.setBounds(100, 100, 200, 100);
            model.getCurrentSlide().addObject(rect);
            model.getMediator().setSelectedObjects(new ISolidObject[] {rect});
            shape[0] = rect;
        });
        return shape[0];
    }

    /** A new presentation has one slide; Insert > New Slide adds a second, which the show's model has and the status bar tells. */
    @Test
    public void newSlide() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        onEdt(() -> assertEquals(1, model(app).getSlideCount()));
        Program.command(app, 477);
        onEdt(() -> {
            assertEquals(2, model(app).getSlideCount());
            assertEquals(1, model(app).getCurrentIndex());
            assertEquals(2, ((OfficeContext) app.getActionRouterState()).getSheet().getSlideCount());
            assertEquals("幻灯片 2 / 2", ((OfficeContext) app.getActionRouterState()).getStatusBar().getMessage());
        });
        Program.close(app, doc);
    }

    /** Slide Show > Settings: a kiosk show without animation is kept by the presentation. */
    @Test
    public void slideShowSettings() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        SlideShowSettingsDialog dialog = Program.open(app, 260, SlideShowSettingsDialog.class);
        Program.click(dialog, "在展台");
        Program.click(dialog, "放映时不加动画");
        Program.ok(dialog);
        onEdt(() -> {
            assertEquals(1, model(app).getShowType());
            assertFalse(model(app).isAnimationOn());
        });
        Program.close(app, doc);
    }

    /** Slide Show > Action Settings: a click on the selected rectangle goes to the next slide. */
    @Test
    public void actionSettings() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        ISolidObject rect = drawRectangle(app);
        ActionEditor dialog = Program.open(app, 261, ActionEditor.class);
        onEdt(() -> dialog.slideBox.setSelectedIndex(0));
        Program.ok(dialog);
        onEdt(() -> {
            assertNotNull(rect.getActionClickByPointer());
            assertEquals(1, ((ObjectAction) rect.getActionClickByPointer()).getActionType());
        });
        Program.close(app, doc);
    }

    /** Slide Show > Action Settings > Slide...: a click on the rectangle goes to the slide chosen in the slide list. */
    @Test
    public void slideLink() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        Program.command(app, 477);
        ISolidObject rect = drawRectangle(app);
        ActionEditor dialog = Program.open(app, 261, ActionEditor.class);
        javax.swing.SwingUtilities.invokeLater(() -> dialog.slideBox.setSelectedIndex(6));
        SlideLinkDialog link = Program.window(SlideLinkDialog.class);
        onEdt(() -> Program.all(link, SearchableList.class).get(0).setSelectedIndex(1));
        Program.ok(link);
        Program.ok(dialog);
        onEdt(() -> {
            ObjectAction action = (ObjectAction) rect.getActionClickByPointer();
            assertEquals(7, action.getActionType());
            assertEquals(1, action.getSlideIndex());
        });
        Program.close(app, doc);
    }

    /**
     * File > Export as video: OK with an .avi path and automatic advance records the show of two slides of a
     * second each, which runs on its own to its end, where the recording stops, the editor is back and
     * "录制完成" tells the file. The file is a Motion-JPEG movie with a frame for each 15th of a second the
     * slides were shown: the blank first slide half a second in, the second with its rectangle at the end.
     */
    @Test
    public void videoExport() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        Program.command(app, 477);
        ISolidObject rect = drawRectangle(app);
        onEdt(() -> {
            for (int i = 0; i < 2; i++) {
                model(app).getSlide(i).setAutoAdvance(true);
                model(app).getSlide(i).setAdvanceDelay(1);
            }
        });
        Path home = Files.createTempDirectory("eio-home");
        VideoExportDialog dialog = videoExport(app, home);
        Path avi = home.resolve("show.avi");
        onEdt(() -> assertTrue(Program.all(dialog, javax.swing.text.JTextComponent.class).get(0).getText()
                .endsWith(java.io.File.separator + doc.getName() + ".avi")));
        onEdt(() -> Program.all(dialog, javax.swing.text.JTextComponent.class).get(0).setText(avi.toString()));
        Program.click(dialog, "高级");
        Program.click(dialog, "自动");
        long start = System.nanoTime();
        Program.ok(dialog);
        OfficeContext context = (OfficeContext) app.getActionRouterState();
        for (int i = 0; i < 500 && context.getShow() != null; i++) {
            Thread.sleep(20);
        }
        double shown = (System.nanoTime() - start) / 1e9;
        RecordingDoneDialog done = Program.window(RecordingDoneDialog.class);
        Program.click(done, "关闭");
        Program.closed(done);
        onEdt(() -> {
            assertNull(context.getShow());
            assertNull(context.getScreen().getRecorder());
            assertEquals(0, context.getViewMode());
        });
        AVIReader movie = new AVIReader(avi.toFile());
        long frames = movie.getChunkCount(0);
        assertTrue(frames + " frames in " + shown + " s", frames >= 2 * 15 * 0.8 && frames <= shown * 15 + 1);
        java.awt.image.BufferedImage first = null;
        java.awt.image.BufferedImage last = null;
        Buffer frame = new Buffer();
        for (int i = 0; i < frames; i++) {
            movie.read(0, frame);
            if (i == 7 || i == frames - 1) {
                last = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream((byte[]) frame.data, frame.offset, frame.length));
                first = first == null ? last : first;
            }
        }
        movie.close();
        java.awt.Dimension page = model(app).getPageSize();
        double scale = Math.min(last.getWidth() / page.getWidth(), last.getHeight() / page.getHeight());
        java.awt.Rectangle bounds = rect.getRectBounds().getBounds();
        int x = (int) ((last.getWidth() - page.width * scale) / 2 + bounds.getX() * scale);
        int y = (int) ((last.getHeight() - page.height * scale) / 2 + bounds.getCenterY() * scale);
        assertFalse(lineAt(first, x, y));
        assertTrue(lineAt(last, x, y));
        Program.close(app, doc);
    }

    /**
     * File > Export as video with automatic timing (the first slide shown 20 seconds): the show's window takes the keys
     * (once the presentation's focus tick is past), and Esc, pressed as a user does, ends the show and its recording.
     */
    @Test
    public void escEndsVideoShow() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        Program.command(app, 477);
        onEdt(() -> {
            model(app).getSlide(0).setAutoAdvance(true);
            model(app).getSlide(0).setAdvanceDelay(20);
        });
        Path home = Files.createTempDirectory("eio-home");
        VideoExportDialog dialog = videoExport(app, home);
        onEdt(() -> Program.all(dialog, javax.swing.text.JTextComponent.class).get(0).setText(home.resolve("show.avi").toString()));
        Program.click(dialog, "高级");
        Program.click(dialog, "自动");
        Program.ok(dialog);
        app.slideshow.SlideShowWindow show = Program.window(app.slideshow.SlideShowWindow.class);
        Program.keysPlaced();
        java.awt.Robot robot = new java.awt.Robot();
        robot.keyPress(java.awt.event.KeyEvent.VK_ESCAPE);
        robot.keyRelease(java.awt.event.KeyEvent.VK_ESCAPE);
        OfficeContext context = (OfficeContext) app.getActionRouterState();
        for (int i = 0; i < 50 && context.getShow() != null; i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            assertNull(context.getShow());
            assertFalse(show.isShowing());
        });
        RecordingDoneDialog done = Program.window(RecordingDoneDialog.class);
        Program.click(done, "关闭");
        Program.closed(done);
        Program.close(app, doc);
    }

    /** Whether a dark line crosses the row of the picture within 3 pixels of x. */
    private static boolean lineAt(java.awt.image.BufferedImage picture, int x, int y) {
        for (int i = x - 3; i <= x + 3; i++) {
            if ((picture.getRGB(i, y) & 0xff) < 0x80) {
                return true;
            }
        }
        return false;
    }

    /**
     * Format > Font with a rectangle selected opens the font dialog (FormatDialog, as in a text
     * document) and OK hands the font to the selection without fault (a text-less rectangle keeps none).
     */
    @Test
    public void font() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        drawRectangle(app);
        FormatDialog dialog = Program.open(app, 138, FormatDialog.class);
        onEdt(() -> Program.field(dialog, "字号").setText("20"));
        Program.ok(dialog);
        Program.close(app, doc);
    }
}
