package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.zip.ZipFile;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;

import org.junit.Test;

import app.editor.toolstate.AppLookup;
import app.editor2.SheetView;
import app.media.CloneableValue;
import app.media.MediaInserter;
import app.media.player.AudioPlayerDialog;
import app.sheet.player.EmbeddedPlayer;
import app.sheet.player.NativePlayerPool;
import emo.ss1.Sheet;

/** The media player (job 42) and the file formats (job 44), through the main window's commands. */
public class MediaFormatsTest {

    /** A MIDI file of one note. */
    private static File midiFile() throws Exception {
        Sequence sequence = new Sequence(Sequence.PPQ, 24);
        Track track = sequence.createTrack();
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 90), 0));
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), 480));
        File file = new File(Files.createTempDirectory("media").toFile(), "tune.mid");
        MidiSystem.write(sequence, 0, file);
        return file;
    }

    /** Whether this machine has a MIDI sequencer with a sound line. */
    private static boolean midiPlays() {
        try (Sequencer sequencer = MidiSystem.getSequencer()) {
            sequencer.open();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Job 42 audio player: a MIDI file put into A1 (Insert sound from file, 133), then Play media (559)
     * opens the player on it; it plays and stops through javax.sound, or, with no sound device (Xvfb),
     * gives its "cannot play" message and closes.
     */
    @Test
    public void audioPlayerPlaysCellSound() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        File midi = midiFile();
        Program.command(app, 133);
        JFileChooser chooser = Program.fileChooser();
        onEdt(() -> {
            chooser.setSelectedFile(midi);
            chooser.approveSelection();
        });
        // the insert runs once the modal chooser has returned
        for (int i = 0; i < 30 && sheet.getCellAt(0, 0) == null; i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            assertEquals(midi.getPath(), ((CloneableValue) sheet.getCellAt(0, 0)).getPath());
        });
        Program.command(app, 559);
        if (midiPlays()) {
            AudioPlayerDialog player = Program.window(AudioPlayerDialog.class);
            assertEquals(1, player.mediaPlayer.getState());
            onEdt(() -> {
                for (AbstractButton button : Program.all(player, AbstractButton.class)) {
                    if ("\u505c\u6b62".equals(button.getToolTipText())) {
                        button.doClick();
                    }
                }
                assertEquals(0, player.mediaPlayer.getState());
            });
        } else {
            MessageDialog message = Program.window(MessageDialog.class);
            AudioPlayerDialog player = MediaInserter.getPreviewDialog();
            assertNotNull(player);
            assertEquals(midi.getPath(), player.getTitle());
            Program.ok(message);
            for (int i = 0; i < 50 && MediaInserter.getPreviewDialog() != null; i++) {
                Thread.sleep(100);
            }
            assertNull(MediaInserter.getPreviewDialog());
        }
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** A WAV file of a quarter second of a tone. */
    private static File wavFile() throws Exception {
        AudioFormat format = new AudioFormat(8000f, 16, 1, true, false);
        byte[] data = new byte[4000];
        for (int i = 0; i < data.length / 2; i++) {
            short v = (short) (Math.sin(i * 2 * Math.PI * 440 / 8000) * 8000);
            data[2 * i] = (byte) v;
            data[2 * i + 1] = (byte) (v >> 8);
        }
        File file = new File(Files.createTempDirectory("media").toFile(), "tone.wav");
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, data.length / 2),
                AudioFileFormat.Type.WAVE, file);
        return file;
    }

    /**
     * Job 42 audio player with a WAV the user picks: Insert sound from file (133) puts it into A1 and
     * Play media (559) plays it to its end in the player window (on this machine's sound device or, with
     * none, on the stand-in device); the audio player given the file in its list plays it too.
     */
    @Test
    public void audioPlayerPlaysWav() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        File wav = wavFile();
        Program.command(app, 133);
        JFileChooser chooser = Program.fileChooser();
        onEdt(() -> {
            chooser.setSelectedFile(wav);
            chooser.approveSelection();
        });
        for (int i = 0; i < 30 && sheet.getCellAt(0, 0) == null; i++) {
            Thread.sleep(100);
        }
        // Play media is ignored within 2 s of the last one
        Thread.sleep(2000);
        Program.command(app, 559);
        NativePlayerPool window = Program.window(NativePlayerPool.class);
        EmbeddedPlayer played = window.getPlayer();
        for (int i = 0; i < 30 && played.isPlayingNow(); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            assertFalse(played.isPlayingNow());
            assertEquals(250, played.getDuration());
            assertEquals(played.getDuration(), played.getPosition());
            window.dispose();
        });
        AudioPlayerDialog[] player = new AudioPlayerDialog[1];
        onEdt(() -> {
            player[0] = new AudioPlayerDialog(app.getHostFrame(), new Vector<Object>(Arrays.asList(wav)), 1, 0);
            player[0].startPlayback();
        });
        assertEquals(wav.getPath(), Program.window(AudioPlayerDialog.class).getTitle());
        onEdt(() -> player[0].close());
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 44: File > Save As .xlsx writes the sheet's values into the workbook package, and File > Open of it gives them back. */
    @Test
    public void xlsxSaveAndOpen() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        onEdt(() -> Program.typeColumn((SheetView) app.getCurrentPage(), "hello", "42"));
        File target = new File(Files.createTempDirectory("xlsx").toFile(), "book.xlsx");
        Program.saveAs(app, target);
        try (ZipFile zip = new ZipFile(target)) {
            String xml = new String(zip.getInputStream(zip.getEntry("xl/worksheets/sheet1.xml")).readAllBytes(), StandardCharsets.UTF_8);
            String strings = new String(zip.getInputStream(zip.getEntry("xl/sharedStrings.xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(xml + strings, strings.contains(">hello<") && xml.contains("<v>42"));
        }
        Program.close(app, app.getDoorManager().getActiveDocument());
        onEdt(() -> assertTrue(app.fileHandler.open(target.getPath(), 0, 1, null)));
        emo.doors.Document2 opened = app.getDoorManager().getActiveDocument();
        onEdt(() -> {
            Sheet sheet = opened.getWorkbook().getSheet(0);
            assertEquals("hello", sheet.getCellValue(0, 0));
            assertEquals(42.0, ((Number) sheet.getCellValue(1, 0)).doubleValue(), 0);
        });
        Program.close(app, opened);
    }

    /** Job 44: File > Save As .docx writes the text document's text as the package's paragraphs, and File > Open of it shows the text. */
    @Test
    public void docxSaveAndOpen() throws Exception {
        AppSystem app = Program.start();
        emo.doors.Document2 doc = Program.textDocument(app, "Hello\nWorld");
        File target = new File(Files.createTempDirectory("docx").toFile(), "text.docx");
        Program.saveAs(app, target);
        try (ZipFile zip = new ZipFile(target)) {
            String xml = new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(xml, xml.contains(">Hello</w:t>") && xml.contains(">World</w:t>"));
        }
        Program.close(app, doc);
        onEdt(() -> assertTrue(app.fileHandler.open(target.getPath(), 0, 1, null)));
        onEdt(() -> assertEquals("Hello\nWorld", AppLookup.getActiveView(app).getText()));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
