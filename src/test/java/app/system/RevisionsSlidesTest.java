package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import app.collab.DocumentModel;
import app.protect.dialog.DocumentProtectDialog;
import app.dnd2.OfficeContext;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.editor.format.ShapeFormatOps;
import app.font.dialog.FormatDialog;
import app.highlight.RevisionAcceptDialog;
import app.io.track.TrackedChanges;
import app.shape.impl.ShapeObject;
import app.shapes.ShapeLookup;
import emo.interfaces.graphics.ISolidObject;

/** Text revisions (job 30), the presentation's master view and a shape's text font (job 36), from the main window's commands. */
public class RevisionsSlidesTest {

    /** Types the text at the caret of the active text view, as a user does. */
    private static void type(AppSystem app, String text) throws Exception {
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            for (char c : text.toCharArray()) {
                view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
            }
        });
    }

    /**
     * Job 30: Protect document "record changes as revisions" (182) tracks what is typed and deleted; Accept or
     * reject revisions (174), its buttons' labels whole, then rejects the deletion (its text comes back) and
     * accepts the insertion.
     */
    @Test
    public void textRevisions() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        type(app, "hello");
        DocumentProtectDialog protect = Program.open(app, 182, DocumentProtectDialog.class);
        Program.ok(protect);
        Thread.sleep(300);
        type(app, " world");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 2));
        Program.command(app, 38);
        Thread.sleep(300);
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            assertEquals("llo world", view.getText());
            // the inserted text is marked (underlined in red) on the page
            java.awt.Rectangle typed = view.modelToView(4, true).union(view.modelToView(9, false));
            assertTrue(TextViewTest.pixels(view, typed, c -> c.getRed() > 200 && c.getGreen() < 80 && c.getBlue() < 80) > 5);
        });
        RevisionAcceptDialog dialog = Program.open(app, 174, RevisionAcceptDialog.class);
        onEdt(() -> {
            // each button's label shows whole (not cut to 接...)
            for (javax.swing.AbstractButton button : Program.all(dialog, javax.swing.AbstractButton.class)) {
                java.awt.Insets insets = button.getInsets();
                assertTrue(button.getText(), button.getWidth() - insets.left - insets.right
                        >= button.getFontMetrics(button.getFont()).stringWidth(button.getText()));
            }
        });
        Program.click(dialog, "拒绝");
        Program.click(dialog, "接受");
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            assertEquals("hello world", view.getText());
            assertEquals(0, TrackedChanges.count(view));
        });
        Program.click(dialog, "关闭");
        Program.close(app, doc);
    }

    /**
     * Job 30: a tracked deletion reaching into text typed under tracking takes that part out of the
     * insertion, so Reject All gives back the text as it was before tracking.
     */
    @Test
    public void deletionIntoInsertionRejected() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        type(app, "hello");
        DocumentProtectDialog protect = Program.open(app, 182, DocumentProtectDialog.class);
        Program.ok(protect);
        Thread.sleep(300);
        type(app, " world");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(3, 7));
        Program.command(app, 38);
        Thread.sleep(300);
        onEdt(() -> assertEquals("helorld", AppLookup.getActiveView(app).getText()));
        RevisionAcceptDialog dialog = Program.open(app, 174, RevisionAcceptDialog.class);
        Program.click(dialog, "全部拒绝");
        onEdt(() -> assertEquals("hello", AppLookup.getActiveView(app).getText()));
        Program.click(dialog, "关闭");
        Program.close(app, doc);
    }

    /** Job 36: View > Master > Slide master (41, the menu item's state 2) takes the presentation into its master view and back. */
    @Test
    public void masterView() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        OfficeContext[] context = new OfficeContext[1];
        onEdt(() -> {
            context[0] = (OfficeContext) app.getActionRouterState();
            app.getToolStates().setState(41, 2);
        });
        Program.command(app, 41);
        onEdt(() -> {
            assertTrue(context[0].isMasterView());
            assertEquals(5, context[0].getViewMode());
        });
        Program.command(app, 41);
        onEdt(() -> {
            assertFalse(context[0].isMasterView());
            assertEquals(0, context[0].getViewMode());
        });
        Program.close(app, doc);
    }

    /** Job 36: text typed on a selected shape of a slide takes the font size chosen in Format > Font (138). */
    @Test
    public void shapeTextFont() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        ISolidObject[] shape = new ISolidObject[1];
        onEdt(() -> {
            OfficeContext context = (OfficeContext) app.getActionRouterState();
            DocumentModel model = context.getDocumentModel();
            shape[0] = new ShapeObject(model.getCurrentSlide().getChangeLog(), 1, 1, null, null);
            shape[0].setBounds(100, 100, 200, 100);
            model.getCurrentSlide().addObject(shape[0]);
            model.getMediator().setSelectedObjects(shape);
            java.awt.Component view = context.getShapePane().getComponent();
            for (char c : "Hi".toCharArray()) {
                view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
            }
        });
        FormatDialog dialog = Program.open(app, 138, FormatDialog.class);
        onEdt(() -> Program.field(dialog, "字号").setText("20"));
        Program.ok(dialog);
        onEdt(() -> {
            assertEquals("Hi", ShapeLookup.findView(shape).getText());
            assertEquals(20f, ShapeFormatOps.getFontStyle(shape, null).getFontSize(), 0f);
        });
        Program.close(app, doc);
    }
}
