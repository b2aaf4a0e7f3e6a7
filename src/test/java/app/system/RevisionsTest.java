package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;


import org.junit.Test;

import app.dialog.protect.RevisionDialog;
import app.editor2.SheetView;
import app.highlight.HighlightRevisionDialog;
import app.highlight.RevisionAcceptDialog;
import emo.doors.Document2;
import emo.ss1.Sheet;

/** Jobs 24 (track changes in a spreadsheet, accept or reject them) and 30 (revisions of a text document). */
public class RevisionsTest {

    /**
     * Job 24: Highlight changes with tracking on, two cells retyped: Accept or Reject is offered; accept
     * the first change and reject the second.
     */
    @Test
    public void acceptRejectSheetChanges() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        Program.typeColumn(view, "a", "b");
        Program.key(view, KeyEvent.VK_UP, 0);
        File file = new File(Files.createTempDirectory("revisions").toFile(), "tracked.eio");
        onEdt(() -> {
            Document2 book = app.getDoorManager().getActiveDocument();
            assertEquals(1, app.fileHandler.saveToPath(file.getPath(), book.getPath(), "", 0, 0));
        });
        HighlightRevisionDialog highlight = Program.open(app, 173, HighlightRevisionDialog.class);
        Program.click(highlight, "编辑时跟踪修订信息");
        Program.ok(highlight);
        Program.type(view, "x");
        Program.type(view, "y");
        onEdt(() -> assertEquals("y", sheet.getCellValue(1, 0)));
        // Accept or Reject (174) is offered once changes are tracked
        for (int i = 0; i < 30 && !app.systemConfig.getAction(174).isEnabled(); i++) {
            Thread.sleep(100);
        }
        assertTrue(app.systemConfig.getAction(174).isEnabled());

        RevisionDialog choose = Program.open(app, 174, RevisionDialog.class);
        Program.clickLater(choose, "确定");
        RevisionAcceptDialog review = Program.window(RevisionAcceptDialog.class);
        Program.click(review, "接受");
        Program.click(review, "拒绝");
        Program.closed(review);
        onEdt(() -> {
            assertEquals("x", sheet.getCellValue(0, 0));
            assertEquals("b", sheet.getCellValue(1, 0));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
