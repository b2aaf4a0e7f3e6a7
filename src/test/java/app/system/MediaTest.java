package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static app.system.Program.onEdt;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import app.dialog.SoundRecorderDialog;

/** The media jobs, in a new presentation made as File > New makes it. */
public class MediaTest {

    /**
     * Job 42: Insert > Sound recorder opens the recorder with its default name; OK without a take
     * closes it as accepted and leaves no recording file.
     */
    @Test
    public void soundRecorderClosesWithoutTake() throws Exception {
        AppSystem app = Program.start();
        emo.doors.Document2 doc = Program.newDocument(app, 3);
        // the multimedia plugin, as its installer leaves it in the user's folder
        Path home = Files.createTempDirectory("eio-home");
        Files.createDirectories(home.resolve("Jre/lib/ext"));
        Files.createFile(home.resolve("Jre/lib/ext/xuggle-xuggler.jar"));
        String userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        SoundRecorderDialog dialog;
        try {
            Program.command(app, 133);
            dialog = Program.window(SoundRecorderDialog.class);
        } finally {
            System.setProperty("user.home", userHome);
        }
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
}
