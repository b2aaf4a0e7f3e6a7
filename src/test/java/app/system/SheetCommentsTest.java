package app.system;

import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.event.KeyEvent;

import org.junit.Test;

import app.comment.ShapeView2;
import app.editor2.SheetView;
import app.spreadsheet.tools.CommentText;
import emo.ss1.Sheet;

/** Job 24: comments of a spreadsheet's cells. */
public class SheetCommentsTest {

    /** Types the text into the comment being edited (the keys go to the drawing view over the cells). */
    private static void typeInComment(AppSystem app, String text) throws Exception {
        onEdt(() -> {
            ShapeView2 shapes = ((SheetView) app.getCurrentPage()).getShapeView();
            for (char c : text.toCharArray()) {
                shapes.dispatchEvent(new KeyEvent(shapes, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
            }
        });
    }

    /**
     * Edit Comment At Cursor (114) on A1 makes a comment there and the typed text is what the cell's
     * comment text gives back (as its tip shows it); the command again on A1 edits that comment.
     */
    @Test
    public void editCommentAtCursor() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        Program.command(app, 114);
        typeInComment(app, "ok");
        onEdt(() -> Program.key((SheetView) app.getCurrentPage(), KeyEvent.VK_ESCAPE, 0));
        onEdt(() -> assertTrue(CommentText.getText(sheet, 0, 0), CommentText.getText(sheet, 0, 0).endsWith("ok\n")));
        Program.command(app, 114);
        typeInComment(app, "!");
        onEdt(() -> assertTrue(CommentText.getText(sheet, 0, 0), CommentText.getText(sheet, 0, 0).contains("ok!")));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
