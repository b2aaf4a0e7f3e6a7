package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.junit.Test;

import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.frame.dialog.TextFrameDialog;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;

/** Drawn objects in a text document: the text view paints them where they stand and a click selects one. */
public class TextObjectsTest {

    /** Where the text view shows the object (view pixels). */
    static Rectangle bounds(TextDocumentView view, ISolidObject object) {
        ShapeView shapes = view.getRootView().getView();
        double scale = shapes.getViewScale();
        java.awt.geom.Point2D at = shapes.getViewLocation();
        return new Rectangle((int) ((object.getX() - at.getX()) * scale), (int) ((object.getY() - at.getY()) * scale),
                (int) (object.getWidth() * scale), (int) (object.getHeight() * scale));
    }

    /** A press and release of the left button at the point of the view, as a click there. */
    private static void click(TextDocumentView view, int x, int y) {
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * Jobs 34, 38: a WordArt (Insert > WordArt, 128) at the start of the text and an equation (Insert > Equation, 103,
     * with a symbol put in from the symbol dialog, 110) further down are painted by the text view inside their bounds
     * (the WordArt's text, the equation's box with its character).
     */
    @Test
    public void objectsArePainted() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "\r\r\r\r\r\r\r\rText");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 0));
        Program.insertWordArt(app);
        onEdt(() -> AppLookup.getActiveView(app).setSelection(8, 8));
        Program.command(app, 103);
        for (int i = 0; i < 50 && app.getAutoShapeManager().selectEquation == -1; i++) {
            Thread.sleep(100);
        }
        office.dialogs.formula.FormulaDialog symbols = Program.open(app, 110, office.dialogs.formula.FormulaDialog.class);
        Program.click(symbols, "+");
        Program.ok(symbols);
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            ISolidObject[] objects = view.getRootView().getModel().getCurrentObjects();
            assertEquals(2, objects.length);
            assertEquals(2, objects[0].getObjectType());
            assertEquals(15, objects[1].getObjectType());
            Rectangle text = bounds(view, objects[0]);
            text.grow(-3, -3);
            assertTrue("the WordArt's text is painted", TextViewTest.darkPixels(view, text) > 50);
            Rectangle box = bounds(view, objects[1]);
            Rectangle middle = new Rectangle(box.x + box.width / 4, box.y + 3, box.width / 2, box.height - 6);
            assertTrue("the equation's character is painted in its box", TextViewTest.darkPixels(view, middle) > 10);
            assertTrue("the equation's box is painted", TextViewTest.darkPixels(view, new Rectangle(box.x - 1, box.y + 3, 3, box.height - 6)) > 10);
        });
        Program.close(app, doc);
    }

    /**
     * Job 29: a text frame (Insert > Text Frame, 762, drawn with the mouse) is painted; after a click on the text a
     * click on the frame selects it, shows its frame, and Format > Text Frame (-73) then acts on it.
     */
    @Test
    public void clickSelectsObject() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "Some text");
        Program.command(app, 762);
        Thread.sleep(300);
        ISolidObject[] frame = new ISolidObject[1];
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            Rectangle line = view.modelToView(0, true);
            view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, line.x, line.y + 100, 1, false, MouseEvent.BUTTON1));
            view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, 0, line.x + 200, line.y + 200, 1, false, MouseEvent.BUTTON1));
            frame[0] = view.getRootView().getModel().getCurrentObjects()[0];
            Rectangle bounds = bounds(view, frame[0]);
            assertEquals(line.x, bounds.x, 1);
            assertEquals(line.y + 100, bounds.y, 1);
            assertEquals(200, bounds.width, 1);
            assertTrue("the frame is painted", TextViewTest.darkPixels(view, new Rectangle(bounds.x - 1, bounds.y + 5, 3, 90)) > 50);
            click(view, line.x + 5, line.y + 5);
            assertTrue(app.getShapeMediator().getSelectedObjects() == null);
            assertTrue("the frame of the selection is gone", TextViewTest.pixels(view, bounds, c -> c.getBlue() > 200 && c.getRed() < 100) == 0);
            long caret = view.getSelectionStart();
            click(view, bounds.x + 100, bounds.y + 50);
            assertSame(frame[0], app.getShapeMediator().getSelectedObjects()[0]);
            assertEquals("the click is the frame's, not the text's", caret, view.getSelectionStart());
            assertTrue("the selected frame is framed", TextViewTest.pixels(view, new Rectangle(bounds.x - 3, bounds.y - 3, bounds.width + 6, bounds.height + 6),
                    c -> c.getBlue() > 200 && c.getRed() < 100) > 100);
        });
        TextFrameDialog dialog = Program.open(app, -73, TextFrameDialog.class);
        onEdt(() -> {
            Program.all(dialog, app.dialog.controls.DirectionButton.class).get(0).doClick();
            Program.field(dialog, "设置值(A)").setText("5");
        });
        Program.click(dialog, "确定");
        Program.closed(dialog);
        onEdt(() -> assertEquals(5 * 72 / 2.54f, frame[0].getWidth(), 0.5f));
        Program.close(app, doc);
    }
}
