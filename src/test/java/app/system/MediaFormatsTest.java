package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.event.MouseEvent;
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

import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;
import org.apache.poi.sl.usermodel.TextShape;
import org.junit.Test;

import app.collab.DocumentModel;
import app.dnd2.OfficeContext;
import app.dnd2.SlideEditorPanel;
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
        emo.doors.AppDocument opened = app.getDoorManager().getActiveDocument();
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
        emo.doors.AppDocument doc = Program.textDocument(app, "Hello\nWorld");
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

    /** A new presentation of two title slides, "Deck Title Nine" and "Second Slide Beta" typed on their title prompts. */
    private static emo.doors.AppDocument deck(AppSystem app) throws Exception {
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        typeTitle(app, "Deck Title Nine");
        Program.command(app, 477);
        typeTitle(app, "Second Slide Beta");
        return doc;
    }

    /** A click on the title slide's title prompt, the title typed, and a click on an empty part of the slide (which ends the edit). */
    static void typeTitle(AppSystem app, String title) throws Exception {
        onEdt(() -> {
            SlideEditorPanel view = SlideTextTest.view(app);
            java.awt.Point prompt = SlideTextTest.at(view, 360, 226), empty = SlideTextTest.at(view, 20, 500);
            Program.mouse(view, MouseEvent.MOUSE_PRESSED, prompt.x, prompt.y, 1);
            Program.mouse(view, MouseEvent.MOUSE_RELEASED, prompt.x, prompt.y, 1);
            SlideTextTest.type(view, title);
            Program.mouse(view, MouseEvent.MOUSE_PRESSED, empty.x, empty.y, 1);
            Program.mouse(view, MouseEvent.MOUSE_RELEASED, empty.x, empty.y, 1);
        });
    }

    /** The titles of the active presentation's slides. */
    private static String titles(AppSystem app) throws Exception {
        StringBuilder titles = new StringBuilder();
        onEdt(() -> {
            for (DocumentModel.Slide slide : ((OfficeContext) app.getActionRouterState()).getDocumentModel().getSlides()) {
                titles.append(slide.getTitle()).append('|');
            }
        });
        return titles.toString();
    }

    /**
     * File > Save As of a presentation of two titled slides as .pptx and as .ppt writes a PowerPoint file (read by
     * POI) of the two slides with their titles; File > Open of each gives the slides back with their titles.
     */
    @Test
    public void pptxAndPptSaveAndOpen() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = deck(app);
        File folder = Files.createTempDirectory("slides").toFile();
        File[] targets = { new File(folder, "deck.pptx"), new File(folder, "deck.ppt") };
        Program.saveAs(app, targets[0]);
        Program.saveAs(app, targets[1]);
        Program.close(app, doc);
        for (File target : targets) {
            try (SlideShow<?, ?> show = SlideShowFactory.create(target)) {
                assertEquals(2, show.getSlides().size());
                assertEquals("Deck Title Nine", ((TextShape<?, ?>) show.getSlides().get(0).getShapes().get(0)).getText());
                assertEquals("Second Slide Beta", ((TextShape<?, ?>) show.getSlides().get(1).getShapes().get(0)).getText());
            }
            onEdt(() -> assertTrue(app.fileHandler.open(target.getPath(), 0, 1, null)));
            assertEquals("Deck Title Nine|Second Slide Beta|", titles(app));
            Program.close(app, app.getDoorManager().getActiveDocument());
        }
    }

    /**
     * A .ppt made outside the program, its slides' titles marked as title text (as POI's HSLFSlide.addTitle writes
     * them, in a body placeholder): File > Open gives the slides with those titles, each held by the title's place (no empty
     * title prompt drawn over it).
     */
    @Test
    public void pptTitleTextIsTitle() throws Exception {
        AppSystem app = Program.start();
        File file = new File(Files.createTempDirectory("slides").toFile(), "outside.ppt");
        try (org.apache.poi.hslf.usermodel.HSLFSlideShow show = new org.apache.poi.hslf.usermodel.HSLFSlideShow();
                java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            for (String title : new String[] { "First Gamma", "Second Delta" }) {
                show.createSlide().addTitle().setText(title);
            }
            show.write(out);
        }
        OpenFormatsTest.openByChooser(app, file);
        assertEquals("First Gamma|Second Delta|", titles(app));
        onEdt(() -> {
            DocumentModel.Slide slide = ((OfficeContext) app.getActionRouterState()).getDocumentModel().getSlide(0);
            assertEquals("First Gamma", ((app.editor.content.ContentSource) slide.findPlaceholder(1).getDataByPointer()).getText());
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Insert > 幻灯片搜索器 (236), 浏览... of a .pptx (written by Save As) lists its slides by their titles, and 插入
     * of both puts them, with their titles, after the one slide of a new presentation.
     */
    @Test
    public void slideFinderListsPptx() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument source = deck(app);
        File file = new File(Files.createTempDirectory("finder").toFile(), "deck.pptx");
        Program.saveAs(app, file);
        Program.close(app, source);
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        app.presentdialog.SlideFinderDialog finder = Program.open(app, 236, app.presentdialog.SlideFinderDialog.class);
        Program.clickLater(finder, "浏览");
        JFileChooser chooser = Program.fileChooser();
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        app.ui.SearchableList[] slides = new app.ui.SearchableList[1];
        for (int i = 0; i < 50 && slides[0] == null; i++) {
            Thread.sleep(100);
            onEdt(() -> {
                for (app.ui.SearchableList list : Program.all(finder, app.ui.SearchableList.class)) {
                    slides[0] = list.getModel().getSize() == 2 ? list : slides[0];
                }
            });
        }
        assertNotNull(slides[0]);
        onEdt(() -> {
            assertEquals("1. Deck Title Nine", slides[0].getModel().getElementAt(0));
            assertEquals("2. Second Slide Beta", slides[0].getModel().getElementAt(1));
            slides[0].setSelectedIndices(new int[] { 0, 1 });
        });
        Program.click(finder, "插入");
        assertEquals("|Deck Title Nine|Second Slide Beta|", titles(app));
        Program.click(finder, "关闭");
        Program.close(app, doc);
    }

    /**
     * File > Save As of a presentation as .png, the current slide: the picture is the slide as the show draws it,
     * its title large and in the middle of the title's place (its box on the page: 54, 168, 612 x 116).
     */
    @Test
    public void slidePictureDrawsTitleInPlace() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        typeTitle(app, "Deck Title Nine");
        File target = new File(Files.createTempDirectory("slides").toFile(), "deck.png");
        Program.saveIn(Program.open(app, 6, app.savedialog.SaveAsDialog.class), target);
        // which slides: the current one (the second answer)
        MessageDialog which = Program.window(MessageDialog.class);
        Program.click(which, "否(N)");
        Program.closed(which);
        // the picture is written on the event thread after the question closes: wait for it
        onEdt(() -> { });
        java.awt.image.BufferedImage picture = javax.imageio.ImageIO.read(target);
        java.awt.Rectangle dark = null;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                if ((picture.getRGB(x, y) & 0xff) < 128) {
                    dark = dark == null ? new java.awt.Rectangle(x, y, 1, 1) : dark.union(new java.awt.Rectangle(x, y, 1, 1));
                }
            }
        }
        assertNotNull(dark);
        assertEquals(dark.toString(), 360, dark.getCenterX(), 10);
        assertEquals(dark.toString(), 226, dark.getCenterY(), 10);
        assertTrue(dark.toString(), dark.height > 25 && dark.width > 250);
        Program.close(app, doc);
    }

    /** File > Save As of a presentation as .uop writes its slides' titles, and File > Open of it gives the slides back. */
    @Test
    public void uopSaveAndOpen() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = deck(app);
        File target = new File(Files.createTempDirectory("slides").toFile(), "deck.uop");
        Program.saveAs(app, target);
        String xml = new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("Deck Title Nine") && xml.contains("Second Slide Beta"));
        Program.close(app, doc);
        onEdt(() -> assertTrue(app.fileHandler.open(target.getPath(), 0, 1, null)));
        assertEquals("Deck Title Nine|Second Slide Beta|", titles(app));
        onEdt(() -> assertTrue(app.getDocumentState().activeFrame.getTitle(), app.getDocumentState().activeFrame.getTitle().startsWith("deck.uop - ")));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
