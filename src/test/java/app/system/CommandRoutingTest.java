package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import app.editor2.SheetView;
import app.equation.model.EquationData;
import emo.ss1.Sheet;

/** Commands that reach the handler of the document they are run in. */
public class CommandRoutingTest {

    /** AutoSum (106) under two numbers in a sheet puts =SUM over them into the cell; Enter enters it. */
    @Test
    public void autoSumInSheet() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> {
            Program.type(view, "1");
            Program.type(view, "2");
        });
        Program.command(app, 106);
        onEdt(() -> Program.key(view, KeyEvent.VK_ENTER, 0));
        onEdt(() -> assertEquals(3L, Program.valueOf(sheet, 2, 0)));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** File > Save As of a presentation as .png, every slide: a folder of one picture a slide, numbered from the deck's first number. */
    @Test
    public void saveSlidesAsPictures() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        Program.command(app, 477);
        java.io.File target = new java.io.File(java.nio.file.Files.createTempDirectory("slides").toFile(), "deck.png");
        Program.saveIn(Program.open(app, 6, app.savedialog.SaveAsDialog.class), target);
        // which slides: every one (the first answer)
        MessageDialog which = Program.window(MessageDialog.class);
        Program.click(which, "是(Y)");
        Program.closed(which);
        // the export tells the folder it wrote
        MessageDialog done = Program.window(MessageDialog.class);
        Program.click(done, "确定");
        Program.closed(done);
        java.io.File folder = new java.io.File(target.getParentFile(), "deck");
        assertTrue(new java.io.File(folder, "幻灯片1.png").length() > 0 && new java.io.File(folder, "幻灯片2.png").length() > 0);
        Program.close(app, doc);
    }

    /** Copy (21) and paste (22) in an edited equation of a presentation double its text; cut (20) takes it all to the clipboard. */
    @Test
    public void copyPasteInEquation() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        // the equation tool is the window's: an equation an earlier document edited may still be its object
        Object before = app.getEquationEditor().getObject();
        Program.command(app, 103);
        for (int i = 0; i < 50 && (!app.getEquationEditor().isActive() || app.getEquationEditor().getObject() == before); i++) {
            Thread.sleep(100);
        }
        EquationData equation = (EquationData) app.getEquationEditor().getObject().getDataByPointer();
        onEdt(() -> app.getEquationEditor().insertText("a+b", null));
        Program.command(app, 21);
        Program.command(app, 22);
        onEdt(() -> assertEquals(6, equation.getElements().length));
        Program.command(app, 20);
        onEdt(() -> {
            assertEquals(0, equation.getElements().length);
            assertEquals("a+ba+b", app.getClipboard().getClipItem(app, 0).getData(emo.system.link.ClipItem.TEXT_DATAFLAVOR));
        });
        Program.close(app, doc);
    }
}

