package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.dnd2.OfficeContext;
import app.dnd2.RulerModel;
import app.headerfooter2.RenameMasterDialog;

/** The master view of a presentation (36): it shows the master, which its strip's menu renames. */
public class MasterViewTest {

    /**
     * View > Master > Slide master (41, state 2) shows the master ("幻灯片母版" in the status bar, the master in the
     * strip); the strip's right-click menu 重命名母版 renames it to "Blue", which the status bar shows.
     */
    @Test
    public void renameMaster() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        OfficeContext context = (OfficeContext) app.getActionRouterState();
        onEdt(() -> app.getToolStates().setState(41, 2));
        Program.command(app, 41);
        onEdt(() -> {
            assertEquals(5, context.getViewMode());
            assertEquals("幻灯片母版", context.getStatusBar().getMessage());
            RulerModel strip = context.getSlidePane().getRuler();
            strip.dispatchEvent(new MouseEvent(strip, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    MouseEvent.BUTTON3_DOWN_MASK, 60, 40, 1, true, MouseEvent.BUTTON3));
        });
        JPopupMenu menu = null;
        for (java.awt.Window window : java.awt.Window.getWindows()) {
            for (JPopupMenu popup : Program.all(window, JPopupMenu.class)) {
                if (popup.isShowing()) {
                    menu = popup;
                }
            }
        }
        JMenuItem rename = (JMenuItem) menu.getComponent(0);
        assertEquals("重命名母版(R)...", rename.getText());
        SwingUtilities.invokeLater(rename::doClick);
        RenameMasterDialog dialog = Program.window(RenameMasterDialog.class);
        onEdt(() -> {
            assertEquals("母版 1", Program.field(dialog, "母版名称").getText());
            Program.field(dialog, "母版名称").setText("Blue");
        });
        Program.click(dialog, "重命名");
        Program.closed(dialog);
        onEdt(() -> {
            assertEquals("Blue", context.getDocumentModel().getMaster().getTitle());
            assertEquals("Blue", context.getStatusBar().getDetail());
            assertTrue(context.getSlidePane().getRuler().isShowing());
        });
        Program.close(app, doc);
    }
}
