package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

import app.editor2.SheetView;
import application.AppParameters;
import application.ApplicationFactory;
import application.IApplication;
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
}
