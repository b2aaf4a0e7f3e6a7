package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static app.system.Program.onEdt;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import app.dialog.SoundRecorderDialog;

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
        emo.doors.Document2 doc = Program.newDocument(app, 3);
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
     * Job 42: Record (录音) in the sound recorder on a machine with no sound capture device gives the
     * recorder's own message (w10627); nothing is recorded and the slide gets no sound.
     */
    @Test
    public void recordWithoutSoundDevice() throws Exception {
        Assume.assumeFalse(AudioSystem.isLineSupported(new DataLine.Info(TargetDataLine.class,
                new AudioFormat(16000f, 16, 1, true, false))) && AudioSystem.getMixerInfo().length > 0);
        AppSystem app = Program.start();
        emo.doors.Document2 doc = Program.newDocument(app, 3);
        int objects = slideObjects(app);
        SoundRecorderDialog dialog = Program.open(app, 133, SoundRecorderDialog.class);
        onEdt(() -> {
            for (AbstractButton button : Program.all(dialog, AbstractButton.class)) {
                if ("录音".equals(button.getToolTipText())) {
                    SwingUtilities.invokeLater(button::doClick);
                }
            }
        });
        Program.ok(Program.window(MessageDialog.class));
        onEdt(() -> assertFalse(dialog.recording));
        Program.click(dialog, "取消");
        Program.closed(dialog);
        onEdt(() -> {
            assertFalse(new File(dialog.getFilePath()).exists());
            assertEquals(objects, slideObjects(app));
        });
        Program.close(app, doc);
    }

    /** The number of drawn objects on the current slide. */
    private static int slideObjects(AppSystem app) {
        return ((app.dnd2.AppContext2) app.getActionRouterState()).getDocumentModel().getCurrentSlide().getObjectCount();
    }
}
