package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import app.editor.toolstate.AppLookup;
import app.editor2.SheetView;
import app.encoding.EncodingDialog;
import app.highlight.HighlightRevisionDialog;
import emo.doors.AppDocument;
import emo.ss1.Sheet;

/** Runtime faults on the paths of jobs 24 (list changes on a new sheet), 1/5 (open a .txt file) and 13 (auto filter). */
public class RuntimeFixesTest {

    /** Job 24: with tracking on, a typed change is listed on a new sheet (the 173 dialog's list box). */
    @Test
    public void listChangesOnNewSheet() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        Program.type(view, "a");
        File file = new File(Files.createTempDirectory("fixes").toFile(), "listed.eio");
        onEdt(() -> {
            AppDocument book = app.getDoorManager().getActiveDocument();
            assertEquals(1, app.fileHandler.saveToPath(file.getPath(), book.getPath(), "", 0, 0));
        });
        HighlightRevisionDialog track = Program.open(app, 173, HighlightRevisionDialog.class);
        Program.click(track, "编辑时跟踪修订信息");
        Program.ok(track);
        Program.key(view, KeyEvent.VK_UP, 0);
        Program.type(view, "x");
        HighlightRevisionDialog list = Program.open(app, 173, HighlightRevisionDialog.class);
        Program.click(list, "在新工作表上列举修订信息(L)");
        Program.ok(list);
        onEdt(() -> {
            assertEquals(4, view.getWorkbook().getSheetCount());
            Sheet listed = view.getWorkbook().getSheetAt(3);
            assertEquals("x", listed.getCellValue(1, 7));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Jobs 1/5: File > Open of a .txt file shows the encoding dialog; OK opens it as a text document in its window. */
    @Test
    public void openTextFile() throws Exception {
        AppSystem app = Program.start();
        File file = new File(Files.createTempDirectory("fixes").toFile(), "plain.txt");
        Files.write(file.toPath(), "hello text".getBytes(StandardCharsets.UTF_8));
        Program.command(app, 1);
        javax.swing.JFileChooser open = Program.fileChooser();
        javax.swing.SwingUtilities.invokeLater(() -> {
            open.setSelectedFile(file);
            open.approveSelection();
        });
        EncodingDialog encoding = Program.window(EncodingDialog.class);
        Program.ok(encoding);
        AppDocument[] opened = new AppDocument[1];
        for (int i = 0; i < 100 && (opened[0] == null || opened[0].getPath() == null || !opened[0].getPath().endsWith("plain.txt")); i++) {
            Thread.sleep(100);
            onEdt(() -> opened[0] = app.getDoorManager().getActiveDocument());
        }
        onEdt(() -> {
            assertEquals(1, opened[0].getViewMode());
            assertTrue(AppLookup.getActiveView(app) != null);
        });
        Program.close(app, opened[0]);
    }

    /** Job 13: with the auto filter on (Data > Auto Filter), ordinary commands (Copy, Fill) stay enabled. */
    @Test
    public void commandsEnabledWithAutoFilter() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeColumn((SheetView) app.getCurrentPage(), "Name", "b", "a"));
        Program.command(app, 224);
        for (int i = 0; i < 50 && sheet.getFilterInfo() == null; i++) {
            Thread.sleep(100);
        }
        // the states follow on the refresher's timer
        Thread.sleep(500);
        onEdt(() -> {
            assertTrue(app.systemConfig.getAction(20).isEnabled());
            assertTrue(app.systemConfig.getAction(28).isEnabled());
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
