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
import emo.doors.AppDocument;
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
            AppDocument book = app.getDoorManager().getActiveDocument();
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

    /** Job 24: a sharing event (type 0) that carries no command gives the book the host it names. */
    @Test
    public void sharingEventSetsHost() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            app.editor2.ObjectStateHandler handler = (app.editor2.ObjectStateHandler) app.getActionRouter().getHandler(null, 0);
            handler.handleEvent(sheet.getDocument(), null, 0, "host", null);
            assertEquals("host", sheet.getWorkbook().getShareSession().getHost());
            sheet.getWorkbook().getShareSession().close();
        });
        Program.close(app, sheet.getDocument());
    }

    /**
     * Job 24: with the user name "Tester" of Options, Highlight changes with tracking and 在屏幕上高亮显示修订信息:
     * the retyped cell is framed in the current author's colour with a corner triangle, an unchanged cell
     * is not, and the change's author is Tester.
     */
    @Test
    public void highlightMarksChangedCells() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> {
            app.getOptions().setUserName(app, "Tester");
            Program.typeColumn(view, "a", "b");
            Program.key(view, KeyEvent.VK_UP, 0);
        });
        File file = new File(Files.createTempDirectory("revisions").toFile(), "marked.eio");
        onEdt(() -> assertEquals(1, app.fileHandler.saveToPath(file.getPath(), app.getDoorManager().getActiveDocument().getPath(), "", 0, 0)));
        HighlightRevisionDialog highlight = Program.open(app, 173, HighlightRevisionDialog.class);
        Program.click(highlight, "编辑时跟踪修订信息");
        Program.ok(highlight);
        onEdt(() -> {
            Program.type(view, "x");
            Program.key(view, KeyEvent.VK_DOWN, 0);
            assertEquals("Tester", ((app.editor.ActionContext) sheet.getWorkbook().getLog(0).get(20, 1)).getAuthor());
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(view.getWidth(), view.getHeight(),
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            view.paint(g);
            g.dispose();
            java.awt.Rectangle changed = view.getCellRect(0, 0), unchanged = view.getCellRect(1, 0);
            assertEquals(new java.awt.Color(5, 5, 150), new java.awt.Color(image.getRGB(changed.x + 2, changed.y + 2)));
            assertEquals(java.awt.Color.white, new java.awt.Color(image.getRGB(unchanged.x + 2, unchanged.y + 2)));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Job 24: with tracking on, A1 typed on the first and on the second sheet, then the first sheet's A1 cut
     * (Ctrl+X) and pasted (Ctrl+V) on the third sheet's A1: the first sheet's change goes with the cell to the
     * third sheet, the second sheet's change stays on the second sheet.
     */
    @Test
    public void crossSheetMoveKeepsOtherSheetsChanges() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        AppDocument book = app.getDoorManager().getActiveDocument();
        File file = new File(Files.createTempDirectory("revisions").toFile(), "moved.eio");
        onEdt(() -> assertEquals(1, app.fileHandler.saveToPath(file.getPath(), book.getPath(), "", 0, 0)));
        HighlightRevisionDialog highlight = Program.open(app, 173, HighlightRevisionDialog.class);
        Program.click(highlight, "编辑时跟踪修订信息");
        Program.ok(highlight);
        Sheet second = sheet.getWorkbook().getSheet(1), third = sheet.getWorkbook().getSheet(2);
        onEdt(() -> {
            Program.type(view, "x");
            Program.key(view, KeyEvent.VK_UP, 0);
            app.getViewManager().showSheet(book, second);
            Program.type(view, "y");
            app.getViewManager().showSheet(book, sheet);
            Program.key(view, KeyEvent.VK_X, java.awt.event.InputEvent.CTRL_DOWN_MASK);
            app.getViewManager().showSheet(book, third);
            Program.key(view, KeyEvent.VK_V, java.awt.event.InputEvent.CTRL_DOWN_MASK);
            assertEquals("x", String.valueOf(Program.valueOf(third, 0, 0)));
            StringBuilder changes = new StringBuilder();
            for (int i = 1; sheet.getWorkbook().getLog(0).get(20, i) != null; i++) {
                app.editor.ActionContext record = (app.editor.ActionContext) sheet.getWorkbook().getLog(0).get(20, i);
                if (record.getType().equals("修订单元格")) {
                    changes.append(record.getNewValue()).append(record.getSheetIndex()).append(' ');
                }
            }
            assertEquals("x2 y1 ", changes.toString());
        });
        Program.close(app, book);
    }

    /**
     * Job 24: with tracking on, A1 typed on the second and on the first sheet, then the first sheet's A1 cut
     * and pasted on its C1: the first sheet's change goes to C1, the second sheet's stays at its A1.
     */
    @Test
    public void sameSheetMoveKeepsOtherSheetsChanges() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        AppDocument book = app.getDoorManager().getActiveDocument();
        File file = new File(Files.createTempDirectory("revisions").toFile(), "shifted.eio");
        onEdt(() -> assertEquals(1, app.fileHandler.saveToPath(file.getPath(), book.getPath(), "", 0, 0)));
        HighlightRevisionDialog highlight = Program.open(app, 173, HighlightRevisionDialog.class);
        Program.click(highlight, "编辑时跟踪修订信息");
        Program.ok(highlight);
        Sheet second = sheet.getWorkbook().getSheet(1);
        onEdt(() -> {
            app.getViewManager().showSheet(book, second);
            Program.type(view, "y");
            app.getViewManager().showSheet(book, sheet);
            Program.type(view, "x");
            Program.key(view, KeyEvent.VK_UP, 0);
            Program.key(view, KeyEvent.VK_X, java.awt.event.InputEvent.CTRL_DOWN_MASK);
            Program.key(view, KeyEvent.VK_RIGHT, 0);
            Program.key(view, KeyEvent.VK_RIGHT, 0);
            Program.key(view, KeyEvent.VK_V, java.awt.event.InputEvent.CTRL_DOWN_MASK);
            assertEquals("x", String.valueOf(Program.valueOf(sheet, 0, 2)));
            StringBuilder changes = new StringBuilder();
            for (int i = 1; sheet.getWorkbook().getLog(0).get(20, i) != null; i++) {
                app.editor.ActionContext record = (app.editor.ActionContext) sheet.getWorkbook().getLog(0).get(20, i);
                if (record.getType().equals("修订单元格")) {
                    changes.append(record.getNewValue()).append(record.getSheetIndex()).append(record.getRange().getStartColumn()).append(' ');
                }
            }
            assertEquals("y10 x02 ", changes.toString());
        });
        Program.close(app, book);
    }
}
