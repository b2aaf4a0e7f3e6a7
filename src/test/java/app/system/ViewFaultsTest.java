package app.system;

import static org.junit.Assert.assertEquals;
import static app.system.Program.onEdt;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import app.editor.toolstate.AppLookup;
import app.editor2.SheetView;
import app.encoding.EncodingDialog;
import emo.doors.Document2;

/** Runtime faults of the text view: the status bar after a sheet, and the text of an opened .txt file. */
public class ViewFaultsTest {

    /** After a cell of a sheet was selected, a text window is laid out and typed into without exception. */
    @Test
    public void typeInTextAfterSheet() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        onEdt(() -> Program.type((SheetView) app.getCurrentPage(), "5"));
        Document2 doc = Program.newDocument(app, 2);
        onEdt(() -> {
            Component view = (Component) AppLookup.getActiveView(app);
            view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'a'));
            app.getHostFrame().setSize(app.getHostFrame().getWidth() - 20, app.getHostFrame().getHeight());
            app.getHostFrame().validate();
            assertEquals("a", AppLookup.getActiveView(app).getText());
        });
        Program.close(app, doc);
    }

    /** A .txt file opened through the encoding dialog shows its text in the text view. */
    @Test
    public void openedTextFileShowsItsText() throws Exception {
        AppSystem app = Program.start();
        File file = new File(Files.createTempDirectory("faults").toFile(), "shown.txt");
        Files.write(file.toPath(), "first line\nsecond".getBytes(StandardCharsets.UTF_8));
        javax.swing.SwingUtilities.invokeLater(() -> app.fileHandler.importTextFile(file, 0, ""));
        EncodingDialog encoding = Program.window(EncodingDialog.class);
        Program.ok(encoding);
        onEdt(() -> assertEquals("first line\nsecond", AppLookup.getActiveView(app).getText()));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
