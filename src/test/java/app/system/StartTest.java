package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.editor2.SheetView;
import app.ui.ToolbarButton;
import emo.ebeans.data.ComponentGroupPanel;
import emo.doors.AppDocument;
import emo.ss1.Sheet;

/**
 * Starts the program as its main does (under Xvfb where there is no display) and goes through the
 * start's steps: the main frame with its bars and an empty spreadsheet, a value typed into a cell,
 * Save As and Open.
 */
public class StartTest {

    @Test
    public void startsTypesSavesAndOpens() throws Exception {
        AppSystem app = Program.start();
        Frame frame = app.getHostFrame();
        assertTrue(frame instanceof FrameWindow);
        assertTrue(frame.getTitle().startsWith(InstallConfig.getProperty(InstallConfig.KEY_CAPTION)));
        assertMenuBar(frame);

        File file = new File(Files.createTempDirectory("start").toFile(), "typed.eio");
        onEdt(() -> Program.type((SheetView) app.getCurrentPage(), "42"));
        onEdt(() -> {
            AppDocument doc = app.getDoorManager().getActiveDocument();
            assertEquals(42L, ((Sheet) doc.getWorkbook().getSheet(0)).getCellValue(0, 0));
            assertEquals(1, app.fileHandler.saveToPath(file.getPath(), doc.getPath(), "", 0, 0));
            assertEquals(0, app.getDocumentState().closeDocument(doc, false, false));
            // closing without saving writes nothing under the document's name
            assertFalse(new File(doc.getName()).exists());
            app.fileHandler.open(file.getPath(), 0, 1, null);
            AppDocument opened = app.getDoorManager().getActiveDocument();
            assertEquals(42L, ((Sheet) opened.getWorkbook().getSheet(0)).getCellValue(0, 0));
        });
    }

    /**
     * The menu bar is the bar of menu buttons (File, Edit, ...) in the frame's top bar area; the bars
     * are built by a state update the start posts, so they may come a little after the sheet.
     */
    private static void assertMenuBar(Frame frame) throws Exception {
        List<String> menus = new ArrayList<>();
        for (int i = 0; i < 100 && !(menus.contains("文件(F)") && menus.contains("帮助(H)")); i++) {
            Thread.sleep(100);
            menus.clear();
            onEdt(() -> collectMenus(frame, menus));
        }
        assertTrue(String.valueOf(menus), menus.size() >= 5 && menus.contains("文件(F)") && menus.contains("帮助(H)"));
    }

    private static void collectMenus(Component component, List<String> menus) {
        if (component instanceof ComponentGroupPanel) {
            for (Component child : ((Container) component).getComponents()) {
                if (child instanceof ToolbarButton && child.isShowing()) {
                    menus.add(((ToolbarButton) child).getText());
                }
            }
        } else if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                collectMenus(child, menus);
            }
        }
    }
}
