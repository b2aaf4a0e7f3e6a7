package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import app.editor2.SheetView;
import emo.doors.Document2;

/** File > Save As of a new document, then what the document is after it: its name, path, title, Close and recent files. */
public class SaveAsCloseTest {

    /**
     * Job 1: a full path typed as the file name is taken; after Save As the document carries the file's name and
     * path and its window shows the name; a change after it is saved into that file when Close asks to save; the
     * recent files list the file and open it.
     */
    @Test
    public void saveAsThenClose() throws Exception {
        AppSystem app = Program.start();
        Document2 doc = Program.newSheet(app).getDocument();
        onEdt(() -> Program.type((SheetView) app.getCurrentPage(), "55"));
        File target = new File(Files.createTempDirectory("saveas").toFile(), "budget.eio");
        app.savedialog.SaveAsDialog save = Program.open(app, 6, app.savedialog.SaveAsDialog.class);
        onEdt(() -> Program.field(save, "文件名").setText(target.getPath()));
        javax.swing.SwingUtilities.invokeLater(() -> save.defaultButton.doClick());
        Program.closed(save);
        // the save runs on the event thread after the dialog closes: wait for it
        for (int i = 0; i < 50 && target.length() == 0; i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            assertEquals(target.getPath(), doc.getPath());
            assertEquals("budget.eio", doc.getName());
            assertEquals("budget.eio", app.getDocumentState().getFrames(doc, -1, null)[0].getTitleText());
            Program.type((SheetView) app.getCurrentPage(), "66");
        });
        // File > Close: "save the changes?" (Yes saves), into the file of Save As
        Program.command(app, 2);
        Program.click(Program.window(MessageDialog.class), "是(Y)");
        for (int i = 0; i < 50 && !new String(Files.readAllBytes(target.toPath()), "UTF-8").contains(">66<"); i++) {
            Thread.sleep(100);
        }
        assertTrue(new String(Files.readAllBytes(target.toPath()), "UTF-8").contains(">66<"));
        onEdt(() -> assertFalse(app.getDoorManager().getAllDocs().contains(doc)));
        // the recent files list holds the file; its entry (as the File menu's item runs it) opens the file
        onEdt(() -> {
            assertEquals(target.getPath(), app.getTextManager().getFileNames()[0]);
            java.util.List<?> items = (java.util.List<?>) app.getTextManager().createItemComponents(0);
            app.getTextManager().actionPerformed(new java.awt.event.ActionEvent(items.get(0), 1001, null));
        });
        Document2[] opened = new Document2[1];
        onEdt(() -> opened[0] = app.getDoorManager().getActiveDocument());
        assertEquals(target.getPath(), opened[0].getFilePath());
        assertEquals(66L, Program.valueOf((emo.ss1.Sheet) opened[0].getWorkbook().getSheet(0), 1, 0));
        Program.close(app, opened[0]);
    }
}
