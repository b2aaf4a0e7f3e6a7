package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.collab.DocumentModel;
import app.dnd2.OfficeContext;
import app.dnd2.SlideEditorPanel;
import app.shape.impl.ShapeObject;
import emo.interfaces.graphics.ISolidObject;

/** The slide view of a new presentation and the commands that act on it and on the current context (36). */
public class SlideViewTest {

    /** Slide Show > Blank Screen (white) blanks the shown slide view of the current presentation. */
    @Test
    public void blankScreen() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        Program.command(app, -46);
        onEdt(() -> {
            OfficeContext context = (OfficeContext) app.getActionRouterState();
            assertSame(context, OfficeContext.current);
            SlideEditorPanel view = (SlideEditorPanel) context.getShapePane();
            assertTrue(view.isShowing());
            assertEquals(java.awt.Color.white, context.getBlankColor());
        });
        Program.close(app, doc);
    }

    /** A rectangle on the current slide, as a user draws one (selected when select is true). */
    private static ISolidObject drawRectangle(AppSystem app, boolean select) throws Exception {
        ISolidObject[] shape = new ISolidObject[1];
        onEdt(() -> {
            DocumentModel model = ((OfficeContext) app.getActionRouterState()).getDocumentModel();
            shape[0] = new ShapeObject(model.getCurrentSlide().getChangeLog(), 1, 1, null, null);
            shape[0].setBounds(100, 100, 200, 100);
            model.getMediator().getModel().addObject(shape[0]);
            if (select) {
                model.getMediator().setSelectedObjects(new ISolidObject[] {shape[0]});
            }
        });
        return shape[0];
    }

    /** Edit > Select All on the slide selects the objects of the current slide. */
    @Test
    public void selectAll() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        ISolidObject a = drawRectangle(app, false);
        ISolidObject b = drawRectangle(app, false);
        Program.command(app, 40);
        onEdt(() -> assertArrayEquals(new ISolidObject[] {a, b}, app.getShapeMediator().getSelectedObjects()));
        Program.close(app, doc);
    }

    /** Edit > Delete takes the selected rectangle off the current slide as one undo step. */
    @Test
    public void delete() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        ISolidObject keep = drawRectangle(app, false);
        drawRectangle(app, true);
        Program.command(app, 38);
        onEdt(() -> {
            DocumentModel model = ((OfficeContext) app.getActionRouterState()).getDocumentModel();
            assertArrayEquals(new ISolidObject[] {keep}, model.getCurrentObjects());
            assertEquals(1, model.getUndoSteps().size());
        });
        Program.close(app, doc);
    }

    /** The Right arrow on the slide view moves the selected rectangle right (5 at a time). */
    @Test
    public void nudgeKey() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        ISolidObject rect = drawRectangle(app, true);
        onEdt(() -> {
            java.awt.Component view = ((OfficeContext) app.getActionRouterState()).getShapePane().getComponent();
            view.dispatchEvent(new java.awt.event.KeyEvent(view, java.awt.event.KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    java.awt.event.KeyEvent.VK_RIGHT, java.awt.event.KeyEvent.CHAR_UNDEFINED));
            assertEquals(105f, rect.getX(), 0f);
            assertEquals(100f, rect.getY(), 0f);
        });
        Program.close(app, doc);
    }

    /** The Delete key on the slide view takes the selected rectangle off the current slide. */
    @Test
    public void deleteKey() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        ISolidObject keep = drawRectangle(app, false);
        drawRectangle(app, true);
        onEdt(() -> {
            OfficeContext context = (OfficeContext) app.getActionRouterState();
            java.awt.Component view = context.getShapePane().getComponent();
            view.dispatchEvent(new java.awt.event.KeyEvent(view, java.awt.event.KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    java.awt.event.KeyEvent.VK_DELETE, java.awt.event.KeyEvent.CHAR_UNDEFINED));
            assertArrayEquals(new ISolidObject[] {keep}, context.getDocumentModel().getCurrentObjects());
        });
        Program.close(app, doc);
    }
}
