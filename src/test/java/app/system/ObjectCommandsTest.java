package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static app.system.Program.onEdt;

import org.junit.Test;

import app.editor.content.ContentSource;
import app.editor2.SheetView;
import emo.interfaces.graphics.ISolidObject;
import app.sheet.util.EmbedHelper;

/** Commands on the drawn objects selected in a sheet, keys typed into its text boxes, and the custom animation command of a presentation. */
public class ObjectCommandsTest {

    /** Inserts a shape (command 103) and waits until the sheet holds count objects. */
    private static ISolidObject[] insertShape(AppSystem app, int count) throws Exception {
        Program.command(app, 103);
        return waitObjects(app, count);
    }

    /** The sheet's objects once there are count of them (or after 10 s). */
    private static ISolidObject[] waitObjects(AppSystem app, int count) throws Exception {
        ISolidObject[][] all = new ISolidObject[1][];
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            onEdt(() -> all[0] = app.getShapeMediator().getModel().getCurrentObjects());
            if ((all[0] == null ? 0 : all[0].length) == count) {
                break;
            }
        }
        return all[0] == null ? new ISolidObject[0] : all[0];
    }

    /** Delete (-35) with a drawn object selected takes it off the sheet, as a step on the undo list. */
    @Test
    public void deleteRemovesSelectedObject() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        emo.doors.AppDocument doc = app.getDoorManager().getActiveDocument();
        assertEquals(1, insertShape(app, 1).length);
        Object[] inserted = new Object[1];
        onEdt(() -> inserted[0] = EmbedHelper.resolveUndoManager(app).getLastEdit());
        Program.command(app, -35);
        assertEquals(0, waitObjects(app, 0).length);
        onEdt(() -> assertNotSame(inserted[0], EmbedHelper.resolveUndoManager(app).getLastEdit()));
        Program.close(app, doc);
    }

    /**
     * Insert > 文本框 drawn on a sheet, "Beta one", Enter, "Beta two" typed: the box holds two paragraphs and shows
     * two lines (two bands of dark rows inside it).
     */
    @Test
    public void enterInTextBoxEndsParagraph() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        ISolidObject box = SheetObjectsTest.drawTextBox(app);
        SheetCommentsTest.typeInComment(app, "Beta one");
        onEdt(() -> {
            app.comment.SheetShapeView shapes = ((SheetView) app.getCurrentPage()).getShapeView();
            shapes.dispatchEvent(new java.awt.event.KeyEvent(shapes, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0,
                    java.awt.event.KeyEvent.VK_ENTER, '\n'));
        });
        SheetCommentsTest.typeInComment(app, "\nBeta two");
        onEdt(() -> {
            assertEquals("Beta one\nBeta two", ((ContentSource) box.getDataByPointer()).getText());
            SheetView view = (SheetView) app.getCurrentPage();
            java.awt.image.BufferedImage image = SheetCommentsTest.paint(view);
            int x0 = view.getShapeView().getX() + (int) box.getX();
            int y0 = view.getShapeView().getY() + (int) box.getY();
            int lines = 0;
            boolean before = false;
            for (int y = y0 + 4; y < y0 + box.getHeight() - 4; y++) {
                boolean dark = false;
                for (int x = x0 + 4; x < x0 + box.getWidth() - 4 && !dark; x++) {
                    dark = (image.getRGB(x, y) & 0xff) < 100;
                }
                lines += dark && !before ? 1 : 0;
                before = dark;
            }
            assertEquals(2, lines);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** A text box drawn on a sheet, left by a click on a cell and selected again by a click: "XYZ" typed is its text. */
    @Test
    public void firstKeyOnSelectedBoxIsTyped() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        ISolidObject box = SheetObjectsTest.drawTextBox(app);
        SheetObjectsTest.click(app, 7, 5);
        SheetObjectsTest.click(app, 2, 2);
        for (int i = 0; i < 50 && !box.isSelected(); i++) {
            Thread.sleep(100);
        }
        SheetCommentsTest.typeInComment(app, "XYZ");
        onEdt(() -> assertEquals("XYZ", ((ContentSource) box.getDataByPointer()).getText()));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * A text box drawn on a sheet, X, Y, Z, Backspace and W pressed as a user does: Backspace takes out
     * the z and the w goes into the box (its text "xyw"), not into a cell; the box stays.
     */
    @Test
    public void backspaceInTextBoxTakesCharacter() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        ISolidObject box = SheetObjectsTest.drawTextBox(app);
        SheetCommentsTest.press(java.awt.event.KeyEvent.VK_X, java.awt.event.KeyEvent.VK_Y, java.awt.event.KeyEvent.VK_Z,
                java.awt.event.KeyEvent.VK_BACK_SPACE, java.awt.event.KeyEvent.VK_W);
        onEdt(() -> {
            assertEquals("xyw", ((ContentSource) box.getDataByPointer()).getText());
            assertEquals(1, app.getShapeMediator().getModel().getCurrentObjects().length);
            assertEquals(false, ((SheetView) app.getCurrentPage()).isCellEditing());
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
