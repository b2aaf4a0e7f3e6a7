package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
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
import app.view.dialog.AddViewDialog;
import app.view.dialog.ViewManagerDialog;
import emo.doors.AppDocument;

/** Runtime faults of the text view: the status bar after a sheet, and the text of an opened .txt file. */
public class ViewFaultsTest {

    /** After a cell of a sheet was selected, a text window is laid out and typed into without exception. */
    @Test
    public void typeInTextAfterSheet() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        onEdt(() -> Program.type((SheetView) app.getCurrentPage(), "5"));
        AppDocument doc = Program.newDocument(app, 2);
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

    /** View > Custom Views: a view added with C3 active, then 显示 with A1 active puts C3 back in the same document. */
    @Test
    public void customViewShownInItsDocument() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        AppDocument doc = app.getDoorManager().getActiveDocument();
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> {
            for (int code : new int[] {KeyEvent.VK_RIGHT, KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN}) {
                Program.key(view, code, 0);
            }
        });
        ViewManagerDialog views = Program.open(app, 83, ViewManagerDialog.class);
        Program.clickLater(views, "添加");
        AddViewDialog add = Program.window(AddViewDialog.class);
        onEdt(() -> Program.field(add, "名称").setText("C3"));
        Program.ok(add);
        Program.closed(views);
        onEdt(() -> Program.key(view, KeyEvent.VK_HOME, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        onEdt(() -> assertEquals(0, sheet.getActiveRow()));
        ViewManagerDialog shown = Program.open(app, 83, ViewManagerDialog.class);
        Program.clickLater(shown, "显示");
        Program.closed(shown);
        onEdt(() -> {
            assertSame(doc, app.getDoorManager().getActiveDocument());
            assertEquals(2, sheet.getActiveRow());
            assertEquals(2, sheet.getActiveColumn());
        });
        Program.close(app, doc);
    }
}
