package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.dialog.SoundRecorderDialog;
import app.dnd2.OfficeContext;
import app.dnd2.SlideEditorPanel;
import app.media.EmbeddedMediaObject;
import emo.interfaces.graphics.ISolidObject;

/** The media jobs, in a new presentation made as File > New makes it. */
public class MediaTest {

    /**
     * Job 42: Insert > Sound recorder opens the recorder with its default name (past the multimedia
     * plug-in check: the build puts the plug-in into the install); OK without a take closes it as
     * accepted and leaves no recording file.
     */
    @Test
    public void soundRecorderClosesWithoutTake() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        SoundRecorderDialog dialog = Program.open(app, 133, SoundRecorderDialog.class);
        onEdt(() -> {
            assertEquals("录制的声音", Program.field(dialog, "名称").getText());
            Program.field(dialog, "名称").setText("take1");
        });
        Program.ok(dialog);
        onEdt(() -> {
            assertFalse(dialog.recording);
            assertFalse(dialog.cancelPending);
            assertFalse(new File(dialog.getFilePath()).exists());
        });
        Program.close(app, doc);
    }

    /**
     * Job 42: Record (录音) in the sound recorder (on this machine's sound device or, with none, on the stand-in
     * device) takes a take of the length recorded; Play (播放) plays it to its end, and OK keeps it.
     */
    @Test
    public void recordTakePlayAndKeep() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        SoundRecorderDialog dialog = Program.open(app, 133, SoundRecorderDialog.class);
        onEdt(() -> Program.field(dialog, "名称").setText("take" + System.nanoTime()));
        long start = System.nanoTime();
        onEdt(() -> tip(dialog, "录音").doClick());
        Thread.sleep(2000);
        onEdt(() -> tip(dialog, "停止").doClick());
        double recorded = (System.nanoTime() - start) / 1e9;
        File take = new File(dialog.getFilePath());
        AudioInputStream in = AudioSystem.getAudioInputStream(take);
        double seconds = in.getFrameLength() / in.getFormat().getFrameRate();
        in.close();
        assertTrue(seconds + " s of " + recorded, seconds >= 1.9 && seconds <= recorded);
        onEdt(() -> tip(dialog, "播放").doClick());
        long played = System.nanoTime();
        onEdt(() -> assertFalse(tip(dialog, "播放").isEnabled()));
        for (int i = 0; i < 100 && !tip(dialog, "播放").isEnabled(); i++) {
            Thread.sleep(100);
        }
        assertTrue(tip(dialog, "播放").isEnabled());
        assertTrue((System.nanoTime() - played) / 1e9 >= seconds - 0.2);
        Program.ok(dialog);
        assertTrue(take.exists());
        take.delete();
        Program.close(app, doc);
    }

    /**
     * Insert > 声音... in a presentation (130, selector 3) with a WAV of a second picked in its chooser puts a sound
     * object (kind 5) of the file on the slide, selected; a click on it plays it to its end (on this machine's sound
     * device or, with none, on the stand-in device).
     */
    @Test
    public void soundOnSlidePlays() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        File wav = File.createTempFile("sound", ".wav");
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[16000]), new AudioFormat(8000f, 16, 1, true, false), 8000),
                AudioFileFormat.Type.WAVE, wav);
        SwingUtilities.invokeLater(() -> ((app.ui.CommandAction) app.systemConfig.getAction(130)).perform(-1, -1, null, null, 3, 0));
        JFileChooser chooser = Program.fileChooser();
        onEdt(() -> {
            chooser.setSelectedFile(wav);
            chooser.approveSelection();
        });
        OfficeContext context = (OfficeContext) app.getActionRouterState();
        for (int i = 0; i < 50 && context.getDocumentModel().getCurrentSlide().getObjectCount() == 0; i++) {
            Thread.sleep(100);
        }
        ISolidObject sound = context.getDocumentModel().getCurrentSlide().getObject(0);
        EmbeddedMediaObject media = (EmbeddedMediaObject) sound.getDataByPointer();
        onEdt(() -> {
            assertEquals(5, sound.getObjectType());
            assertEquals(wav.getPath(), media.getPath());
            assertEquals(sound, context.getShapeMediator().getSelectedObjects()[0]);
            SlideEditorPanel view = (SlideEditorPanel) context.getShapePane();
            Rectangle page = view.getLayoutInfo().getContentRect();
            int x = (int) (page.x + (sound.getX() + sound.getWidth() / 2) * view.getViewScale());
            int y = (int) (page.y + (sound.getY() + sound.getHeight() / 2) * view.getViewScale());
            Program.mouse(view, MouseEvent.MOUSE_PRESSED, x, y, 1);
            Program.mouse(view, MouseEvent.MOUSE_RELEASED, x, y, 1);
        });
        long played = System.nanoTime();
        assertTrue(media.isActive());
        for (int i = 0; i < 50 && media.isActive(); i++) {
            Thread.sleep(100);
        }
        assertFalse(media.isActive());
        assertTrue((System.nanoTime() - played) / 1e9 >= 0.8);
        wav.delete();
        Program.close(app, doc);
    }

    /**
     * File > 输出为视频文件 (744) of a new presentation of two slides (the second with a WordArt), 高级 > 自动 and OK: the show
     * runs on its own, each slide shown a second, to its end, where "录制完成" tells the file; the .avi has a frame of each
     * slide: the first without the WordArt, then the second with it. Afterwards the slides' own timings are as they were
     * (none: the show advances on a key again).
     */
    @Test
    public void automaticVideoShowsEachSlide() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        Program.command(app, 477);
        Program.insertWordArt(app);
        // the multimedia plug-in the command checks for, in a home of the test's own
        java.nio.file.Path home = java.nio.file.Files.createTempDirectory("eio-home");
        java.nio.file.Files.createDirectories(home.resolve("Jre/lib/ext"));
        java.nio.file.Files.createFile(home.resolve("Jre/lib/ext/xuggle-xuggler.jar"));
        String userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        app.headerfooter2.VideoExportDialog dialog;
        try {
            dialog = Program.open(app, 744, app.headerfooter2.VideoExportDialog.class);
        } finally {
            System.setProperty("user.home", userHome);
        }
        File avi = home.resolve("show.avi").toFile();
        onEdt(() -> Program.all(dialog, javax.swing.text.JTextComponent.class).get(0).setText(avi.getPath()));
        Program.click(dialog, "高级");
        Program.click(dialog, "自动");
        Program.ok(dialog);
        b.g.capture.RecordingDoneDialog done = Program.window(b.g.capture.RecordingDoneDialog.class);
        Program.click(done, "关闭");
        Program.closed(done);
        OfficeContext context = (OfficeContext) app.getActionRouterState();
        onEdt(() -> {
            assertNull(context.getShow());
            assertFalse(context.getDocumentModel().getSlide(0).isAutoAdvance());
            assertFalse(context.getDocumentModel().getSlide(1).isAutoAdvance());
        });
        ISolidObject wordArt = context.getDocumentModel().getSlide(1).getObject(0);
        java.awt.Dimension page = context.getDocumentModel().getPageSize();
        org.monte.media.avi.AVIReader movie = new org.monte.media.avi.AVIReader(avi);
        long frames = movie.getChunkCount(0);
        assertTrue(frames + " frames", frames >= 2 * 15 * 0.8);
        org.monte.media.av.Buffer frame = new org.monte.media.av.Buffer();
        int firstSlide = -1;
        int secondSlide = -1;
        for (int i = 0; i < frames; i++) {
            movie.read(0, frame);
            java.awt.image.BufferedImage picture = javax.imageio.ImageIO.read(new ByteArrayInputStream((byte[]) frame.data, frame.offset, frame.length));
            double scale = Math.min(picture.getWidth() / page.getWidth(), picture.getHeight() / page.getHeight());
            int x = (int) ((picture.getWidth() - page.width * scale) / 2 + (wordArt.getX() + wordArt.getWidth() / 2) * scale);
            int y = (int) ((picture.getHeight() - page.height * scale) / 2 + (wordArt.getY() + wordArt.getHeight() / 2) * scale);
            int r = (int) (wordArt.getHeight() * scale / 2);
            int dark = 0;
            for (int dx = -2 * r; dx <= 2 * r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    dark += (picture.getRGB(x + dx, y + dy) & 0xff) < 0x80 ? 1 : 0;
                }
            }
            boolean white = (picture.getRGB(x, picture.getHeight() / 4) & 0xffffff) == 0xffffff;
            firstSlide = firstSlide == -1 && white && dark == 0 ? i : firstSlide;
            secondSlide = secondSlide == -1 && firstSlide != -1 && white && dark > 20 ? i : secondSlide;
        }
        movie.close();
        assertTrue("a frame of the first slide", firstSlide >= 0);
        assertTrue("a frame of the second slide after it", secondSlide > firstSlide);
        Program.close(app, doc);
    }

    /** The button of the dialog with the tool tip. */
    private static AbstractButton tip(SoundRecorderDialog dialog, String text) {
        for (AbstractButton button : Program.all(dialog, AbstractButton.class)) {
            if (text.equals(button.getToolTipText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
