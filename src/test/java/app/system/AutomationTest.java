package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import app.editor2.SheetView;
import application.AppParameters;
import application.ApplicationFactory;
import application.IApplication;
import application.applet.BaseApplet;
import emo.ss1.Sheet;

/** Job 43: the automation object a macro gets (ApplicationFactory) drives the running program. */
public class AutomationTest {

    /** The application object runs Fill > Down (command 28) on the program's active sheet. */
    @Test
    public void macroApplicationRunsCommandOnActiveSheet() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        IApplication application = ApplicationFactory.createInstance(AppParameters.getInstance());
        assertSame(application, ApplicationFactory.createInstance(AppParameters.getInstance()));
        onEdt(() -> {
            assertSame(app.getHostFrame(), application.getMainFrame());
            SheetView view = (SheetView) app.getCurrentPage();
            Program.type(view, "7");
            Program.key(view, KeyEvent.VK_UP, 0);
            Program.key(view, KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK);
            Program.key(view, KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK);
        });
        // as a user waits for the menu to show Fill enabled (the command states follow the selection on a timer)
        for (int i = 0; i < 50 && !app.systemConfig.getAction(28).isEnabled(); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            assertTrue(application.actionPerformed(28));
            assertEquals("7", String.valueOf(Program.valueOf(sheet, 1, 0)));
            assertEquals("7", String.valueOf(Program.valueOf(sheet, 2, 0)));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * The applet of a web page answers each call once its work has run: a document that cannot be opened and a save
     * into a folder that is not there report false, a save that goes through true.
     */
    @Test
    public void appletReportsOutcome() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        BaseApplet applet = new BaseApplet();
        java.lang.reflect.Field iapp = BaseApplet.class.getDeclaredField("iapp");
        iapp.setAccessible(true);
        iapp.set(applet, ApplicationFactory.createInstance(AppParameters.getInstance()));
        File folder = Files.createTempDirectory("applet").toFile();
        assertFalse(applet.loadDoc(new File(folder, "none.eio").getPath(), false));
        assertFalse(applet.saveDocAs(new File(folder, "none/book.eio").getPath()));
        assertTrue(applet.saveDocAs(new File(folder, "book.eio").getPath()));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * The program moved into a panel of another window (initialize with the panel, as a host embedding it does) saves
     * each document to its own path first (the start's sheet is open too); a typed sheet never saved, whose save fails
     * there, goes to Save As.
     */
    @Test
    public void hostMoveKeepsTypedSheet() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        onEdt(() -> Program.type((SheetView) app.getCurrentPage(), "7"));
        javax.swing.JPanel host = new javax.swing.JPanel(new java.awt.BorderLayout());
        onEdt(() -> {
            javax.swing.JFrame frame = new javax.swing.JFrame();
            frame.add(host);
            frame.setSize(900, 700);
            frame.setVisible(true);
        });
        javax.swing.SwingUtilities.invokeLater(() -> app.initialize(host, null, 1, 0));
        File file = new File(Files.createTempDirectory("host").toFile(), "moved.eio");
        Program.saveIn(Program.window(app.savedialog.SaveAsDialog.class), file);
        assertTrue(Program.written(file).length() > 0);
    }
}
