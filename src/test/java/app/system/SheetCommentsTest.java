package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.event.KeyEvent;

import org.junit.Test;

import app.comment.SheetShapeView;
import app.editor2.SheetView;
import app.spreadsheet.tools.CommentText;
import app.spreadsheet.tools.CommentUtil;
import emo.ss1.Sheet;

/** Job 24: comments of a spreadsheet's cells. */
public class SheetCommentsTest {

    /** Types the text into the comment being edited (the keys go to the drawing view over the cells). */
    static void typeInComment(AppSystem app, String text) throws Exception {
        onEdt(() -> {
            SheetShapeView shapes = ((SheetView) app.getCurrentPage()).getShapeView();
            for (char c : text.toCharArray()) {
                shapes.dispatchEvent(new KeyEvent(shapes, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
            }
        });
    }

    /** A click on the cell (row, col) of the active view. */
    static void clickCell(AppSystem app, int row, int col) throws Exception {
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            java.awt.Rectangle cell = view.getCellRect(row, col);
            Program.mouse(view, java.awt.event.MouseEvent.MOUSE_PRESSED, cell.x + 5, cell.y + 5, 1);
            Program.mouse(view, java.awt.event.MouseEvent.MOUSE_RELEASED, cell.x + 5, cell.y + 5, 1);
        });
    }

    /** Presses and lets go of each key in turn, as a user does (the keys go where the keyboard focus is). */
    static void press(int... keys) throws Exception {
        java.awt.Robot robot = new java.awt.Robot();
        for (int key : keys) {
            robot.keyPress(key);
            robot.keyRelease(key);
            robot.delay(300);
            onEdt(() -> { });
        }
    }

    /** A new sheet with the text typed in a comment on A1 (Insert > Comment, 114), left by a click on the cell (row, col). */
    static Sheet commentLeft(AppSystem app, String text, int row, int col) throws Exception {
        Sheet sheet = Program.newSheet(app);
        Program.command(app, 114);
        typeInComment(app, text);
        clickCell(app, row, col);
        return sheet;
    }

    /** A new sheet with comments on A1 ("first", left by a click on D1) and D1 ("second", still edited). */
    static Sheet twoComments(AppSystem app) throws Exception {
        Sheet sheet = commentLeft(app, "first", 0, 3);
        Program.command(app, 114);
        typeInComment(app, "second");
        return sheet;
    }

    /** The pixels of the view painted in a comment's fill (255, 255, 225). */
    static int commentPixels(AppSystem app) throws Exception {
        int[] count = new int[1];
        onEdt(() -> {
            java.awt.image.BufferedImage image = paint((SheetView) app.getCurrentPage());
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    count[0] += (image.getRGB(x, y) & 0xffffff) == 0xffffe1 ? 1 : 0;
                }
            }
        });
        return count[0];
    }

    /** Whether the picture of the view shows a comment's fill at the cell (row, col). */
    static boolean commentFillAt(SheetView view, java.awt.image.BufferedImage shown, int row, int col) {
        return (shown.getRGB(view.getCellRect(row, col).x + 5, view.getCellRect(row, col).y + 5) & 0xffffff) == 0xffffe1;
    }

    /** The view as it paints itself (its drawn objects over the cells included). */
    static java.awt.image.BufferedImage paint(SheetView view) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(view.getWidth(), view.getHeight(),
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        view.paint(g);
        g.dispose();
        return image;
    }

    /**
     * Edit Comment At Cursor (114) on A1 makes a comment there that shows the typed text, and that text
     * is what the cell's comment text gives back (as its tip shows it); the command again on A1 edits
     * that comment.
     */
    @Test
    public void editCommentAtCursor() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        Program.command(app, 114);
        java.awt.image.BufferedImage[] shown = new java.awt.image.BufferedImage[2];
        onEdt(() -> shown[0] = paint((SheetView) app.getCurrentPage()));
        typeInComment(app, "ok");
        // the comment shows the typed text (the view drawn before and after differs)
        onEdt(() -> shown[1] = paint((SheetView) app.getCurrentPage()));
        boolean same = true;
        for (int x = 0; x < shown[0].getWidth() && same; x++) {
            for (int y = 0; y < shown[0].getHeight() && same; y++) {
                same = shown[0].getRGB(x, y) == shown[1].getRGB(x, y);
            }
        }
        assertTrue(!same);
        onEdt(() -> Program.key((SheetView) app.getCurrentPage(), KeyEvent.VK_ESCAPE, 0));
        onEdt(() -> assertTrue(CommentText.getText(sheet, 0, 0), CommentText.getText(sheet, 0, 0).endsWith("ok\n")));
        Program.command(app, 114);
        typeInComment(app, "!");
        onEdt(() -> assertTrue(CommentText.getText(sheet, 0, 0), CommentText.getText(sheet, 0, 0).contains("ok!")));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * A click on a cell after a comment is typed ends the comment's selection: the formula bar follows
     * the clicked cell again (it stayed greyed with an empty name box) and the comment keeps its text.
     */
    @Test
    public void cellClickLeavesComment() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = commentLeft(app, "ok", 9, 2);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            assertEquals("C10", view.getInputBar().editorCombo.getText());
            assertTrue(view.getInputBar().formulaField.isEnabled());
            assertTrue(CommentText.getText(sheet, 0, 0), CommentText.getText(sheet, 0, 0).endsWith("ok\n"));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * A comment made with Insert > Comment (114) on A1, then a click on another cell (the comment is no
     * longer drawn) and a click back on A1: 114 again edits that comment (it is drawn again, typed text
     * goes into it), and Show Comment (391) there shows it for good.
     */
    @Test
    public void commentEditedAfterCellLeft() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = commentLeft(app, "hello note", 9, 4);
        assertEquals(0, commentPixels(app));
        clickCell(app, 0, 0);
        Program.command(app, 114);
        onEdt(() -> { });
        assertTrue(commentPixels(app) > 0);
        typeInComment(app, "!");
        onEdt(() -> assertTrue(CommentText.getText(sheet, 0, 0), CommentText.getText(sheet, 0, 0).contains("hello note!")));
        // Show Comment (391) on A1: the comment stays drawn after the cell is left
        clickCell(app, 9, 4);
        clickCell(app, 0, 0);
        Program.command(app, 391);
        clickCell(app, 9, 4);
        assertTrue(commentPixels(app) > 0);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Comments on A1 and D1 (114 on each, left by a click on another cell): 114 again on D1 edits D1's
     * comment (the status bar names D1), not A1's, also after Save As .eio and 打开.
     */
    @Test
    public void twoCommentsKeptApart() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = twoComments(app);
        clickCell(app, 4, 5);
        clickCell(app, 0, 3);
        Program.command(app, 114);
        typeInComment(app, "!");
        clickCell(app, 4, 5);
        onEdt(() -> assertTrue(CommentText.getText(sheet, 0, 3), CommentText.getText(sheet, 0, 3).endsWith("second!\n")));
        java.io.File target = new java.io.File(java.nio.file.Files.createTempDirectory("comments").toFile(), "comments.eio");
        Program.saveAs(app, target);
        Program.close(app, sheet.getDocument());
        Sheet read = (Sheet) OpenFormatsTest.openByChooser(app, target).getWorkbook().getSheet(0);
        clickCell(app, 0, 3);
        Program.command(app, 114);
        typeInComment(app, "?");
        onEdt(() -> {
            assertTrue(CommentText.getText(read, 0, 3), CommentText.getText(read, 0, 3).endsWith("second!?\n"));
            assertTrue(CommentText.getText(read, 0, 0), CommentText.getText(read, 0, 0).endsWith("first\n"));
            // D1's comment is drawn (over F3), A1's (over C3) is not
            SheetView view = (SheetView) app.getCurrentPage();
            java.awt.image.BufferedImage shown = paint(view);
            assertTrue(commentFillAt(view, shown, 2, 5));
            assertTrue(!commentFillAt(view, shown, 2, 2));
            boolean named = false;
            for (javax.swing.JLabel label : Program.all(app.getStatusBar().panel, javax.swing.JLabel.class)) {
                named |= String.valueOf(label.getText()).trim().equals("单元格 D1 批注");
            }
            assertTrue(named);
        });
        Program.close(app, read.getDocument());
    }

    /**
     * Comments on A1 and D1, both shown (391); 批注 (114) again on D1, Esc (its edit ends, the comment stays
     * selected) and Delete, pressed as a user does: D1's comment is deleted (no longer drawn over F3, nor
     * selected), A1's stays (drawn over C3, its text kept); 撤销 brings D1's back.
     */
    @Test
    public void oneOfTwoCommentsDeleted() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = twoComments(app);
        clickCell(app, 0, 0);
        Program.command(app, 391);
        clickCell(app, 0, 3);
        Program.command(app, 391);
        Program.command(app, 114);
        press(KeyEvent.VK_ESCAPE, KeyEvent.VK_DELETE);
        onEdt(() -> {
            assertTrue(!CommentUtil.hasComment(sheet, 0, 3));
            // no longer selected: 批注 can be used again
            assertTrue(app.getCommandState().isEnabled(114));
            assertTrue(CommentText.getText(sheet, 0, 0), CommentText.getText(sheet, 0, 0).endsWith("first\n"));
            SheetView view = (SheetView) app.getCurrentPage();
            java.awt.image.BufferedImage shown = paint(view);
            assertTrue(!commentFillAt(view, shown, 2, 5));
            assertTrue(commentFillAt(view, shown, 2, 2));
        });
        Program.command(app, 18);
        onEdt(() -> {
            assertTrue(CommentText.getText(sheet, 0, 3), CommentText.getText(sheet, 0, 3).endsWith("second\n"));
            SheetView view = (SheetView) app.getCurrentPage();
            assertTrue(commentFillAt(view, paint(view), 2, 5));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
